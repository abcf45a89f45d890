/*
 * Shows a list of ZIP records (ICD objects) read through DBManager, lets the user reorder it with
 * a four-button sort bar, narrow it with a filter box and open a record. Callers choose what to
 * show through LoadData, LoadHistory or LoadFavorites. These store the query in fields and go
 * through RefreshData to LoadDetails, which queries the database and rebuilds the adapter over
 * ICDList. Opening a record either starts a viewer activity, handing the list over through
 * ICDPass, or updates a viewer fragment attached with SetDetailsViewer. Favorite changes come back
 * through onFavChecked or the long-press menu.
 */
package com.raltenor.uszipcode.lite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.database.ICDPass;
import com.raltenor.uszipcode.lite.phone.ICDListActivity;
import com.raltenor.uszipcode.lite.phone.ICDViewerActivity;
import com.raltenor.uszipcode.lite.popupwindow.ActionItem;
import com.raltenor.uszipcode.lite.popupwindow.QuickAction;
import com.raltenor.uszipcode.lite.util.AnalyticsUtils;
import com.raltenor.uszipcode.lite.util.ICDUtil;
import com.raltenor.uszipcode.lite.util.UIUtils;
import com.raltenor.uszipcode.lite.util.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ICDListFragment extends ListFragment  
	implements OnFavClickListener,RadioGroup.OnCheckedChangeListener {

    // Views that are created
    private SegmentedRadioGroup segmentText;
    private EditText filtertext;
    private static final String TAG = "ICDListFragment"; 
    /**
     * Rebuilt on each LoadDetails over ICDList; it stays null until then, which the filter
     * watcher, SortList and RefreshListData all check for.
     */
    protected listDataAdapter adapter;
    /**
     * The full, unfiltered list in its current order; the adapter is built over it, SortList sorts
     * it in place, and ViewICD publishes it through ICDPass.
     */
    protected List<ICD> ICDList;
    /**
     * Set to 1 by LoadHistory and 2 by LoadFavorites, otherwise taken from LoadData; within this
     * class it is only forwarded as an intent extra.
     */
    protected int Type;
    protected boolean DetailMode;
    protected int ICDKey;
    private String Title;
    private ListType listtype;
    private DBManager.SourceType viewType;
    private ICDViewerFragment icdViewerFragment;
    /**
     * Query text handed to DBManager and forwarded to viewers; Sort null means the sort bar's
     * order is applied instead.
     */
    private String Condition;
    /**
     * Adapter position of the last long-pressed row, read again when Share or Favorite is tapped.
     */
    protected int SelectedICDIndex;
    /**
     * A key above 0 selects that row after LoadData; the long press also sets it for the Favorite
     * action.
     */
    protected int SelectedICDKey;
    /**
     * Never null: it starts empty and is only set from the watcher's text.
     */
    public String Search_Str="";
    private String Sort;
    /**
     * A location of 0,0 means none is known, and rows then show no distance.
     */
    private double lat=0,lng=0;
    private int SortType=1; // 1-Distance,2-Name,3-Type,4-City	
	
	
	public static enum ListType {
		Browse,
	    Favorites,
	    History,
	    Search,
	    SearchSuggest,
	    FavoritesQuickList,
	    HistoryQuickList
	 }
	
	
	private TextWatcher filterTextWatcher = new TextWatcher() {

	    public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {
	    	// Text typed before the first LoadDetails is dropped, because there is no adapter yet
	    	// and Search_Str is not updated either.
	    	if(adapter!=null){
	    		if (s!=null){
	        		// Search_Str is stored first, so getView highlights the same text the filter
	        		// uses and LoadDetails can reapply it after a reload.
	        		Search_Str=s.toString();
	        		adapter.getFilter().filter(Search_Str);
	        	    adapter.notifyDataSetChanged();
	        	}
	    	}
	        
	    }

	};

	/**
	 * Shows rows that have a view date, newest first. Because Sort is given, LoadDetails does not
	 * apply the sort bar afterwards, and the quick-list type makes it query the database again
	 * even when a list is already held.
	 */
	public void LoadHistory(){
		Type=1;
		  Title="History";
		  listtype=ListType.HistoryQuickList;
		  Condition="   not viewdate is null  ";
		  SelectedICDKey=-1;
		  Sort="ViewDate desc";
		  DetailMode=true;

		  viewType=DBManager.SourceType.History;
		  this.RefreshData();
	}
	
	/**
	 * Shows rows with favorite=1. Sort is null, so the sort bar's current order replaces the
	 * database order; the source type is History, as in LoadHistory.
	 */
	public void LoadFavorites(){
		Type=2;
		  Title="Favorites";
		  listtype=ListType.FavoritesQuickList;
		  Condition=  "    favorite=1   ";
		  SelectedICDKey=-1;
		  Sort=null;
		  DetailMode=true;
		  viewType=DBManager.SourceType.History;
		  this.RefreshData();
	}
	
	/**
	 * Stores the whole query and reloads. The key is applied after RefreshData because
	 * SelectListItem searches the freshly loaded ICDList. With IsHold true the key becomes 0 and
	 * nothing is selected; for example, a key of 42 with IsHold false reloads and then opens the
	 * row with key 42 if the list holds it.
	 */
	public void LoadData(int _type, 
						 String _condition,
						 String _sort, 
						 String _title,
						 DBManager.SourceType _sourcetype, 
						ListType _listtype,
						boolean _detailmode,
						int _selectedicdkey,
						boolean IsHold){
		Type=_type;

		  Condition=_condition;

		  Sort=_sort;
		
		  Title=_title;
		  viewType=_sourcetype;
		  SelectedICDKey=_selectedicdkey;
		  DetailMode=_detailmode;
		  listtype=_listtype;
		  this.RefreshData();
		  // selecte the selected state if present in the list
		  System.out.println("load data ICD Key="+_selectedicdkey);
		 
		  
		  
		  if (!IsHold)
			  SelectedICDKey=_selectedicdkey;
		  else
			  SelectedICDKey=0;
		  System.out.println("activity created ICD Key="+SelectedICDKey);  
		  if (SelectedICDKey>0)
			  this.SelectListItem(SelectedICDKey);
		  
		  
		  
	}

	/**
	 * Reloads with the query held in the fields; the filter comes from Search_Str, not from
	 * reading the box.
	 */
	public void RefreshData(){
		  
		  this.LoadDetails(Condition,Sort,viewType);
		
	}

	/**
	 * After this call, ViewICD and SelectListItem update the attached viewer in place instead of
	 * starting an activity, and favorites toggled in the viewer reach onFavChecked.
	 */
	public void SetDetailsViewer(ICDViewerFragment viewer){
		this.icdViewerFragment=viewer;
		this.icdViewerFragment.setOnFavClickListener(this); 
		this.DetailMode=true;
		
		
	}
	
	/**
	 * Off a Honeycomb tablet this scrolls to the row and opens it. On a Honeycomb tablet it needs
	 * icdViewerFragment, set through SetDetailsViewer, before it is called. The loop does not stop
	 * at the first match.
	 */
	public void SelectListItem(int ItemKey){
			for(int i=0;i<ICDList.size();i++){
				 if (ICDList.get(i).ICDKey==ItemKey){
						
						if (!UIUtils.isHoneycombTablet(getActivity()))
						{
							ICD action = ICDList.get(i);
							
							
					    	// setSelection takes the adapter position, which differs from i when a
					    	// filter hides rows; i, the index in the full list, is what ViewICD
					    	// receives.
					    	this.getListView().setSelection(adapter.getPosition(action));
							this.ViewICD(action,i);
							
						}else{
							icdViewerFragment.setICDList(ICDList);
							
							this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE );
							this.getListView().setItemChecked(adapter.getPosition(ICDList.get(i)), true);	
							ICD action = ICDList.get(i);
							// The viewer gets index i together with ICDList itself, so its index
							// refers to the full list, not to the filtered rows.
							icdViewerFragment.SetArguments(action.ICDKey, i, 1,action.LocationCode, 1,Condition,Sort);
							icdViewerFragment.SetCurrentLocation(lat,lng);
						}
				 
				 }	
			}
		
	}
	
	
	  @Override
	  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	  }
	  
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // No item is handled here; every id falls through to the base class.
	    switch (item.getItemId()) {
	    
	    default:
	      break;
	    }
	    return super.onOptionsItemSelected(item);
	  }
	  @Override
	  public void onPause() {
	    super.onPause();
	
	    
	  }	
	 	  
	  
	  @Override
	  public void onResume() {
		  super.onResume();
		  
	  }
	  
	  @Override
	  public void onStart() {
	    super.onStart();
	    // The long-press menu is installed only off Honeycomb tablets, and again on every start,
	    // replacing the previous listener.
	    if (!UIUtils.isHoneycombTablet(getActivity())) {		  
	    	
	    	SetActionBar();
		    
		}
		}

 


	@Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 
	 }	 @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
			 
			 View root = inflater.inflate(R.layout.fragment_icdlist, container, false);
			
			 // Get UI references
			 segmentText = (SegmentedRadioGroup)
					  root.findViewById(R.id.segment_text);
			
			
			
			 // The listener is set before check is called, so the check below also runs
			 // onCheckedChanged; on a first creation the adapter is still null and SortList
			 // returns without sorting.
			 segmentText.setOnCheckedChangeListener(this);
			 
			 // The preference is stored as text. A non-numeric value makes parseInt throw, and a
			 // number outside 1 to 4 checks no button while SortType keeps that value.
			 int SortBarDefault=Integer.parseInt(Util.getSharedString(getActivity(), "SortBarDefault", "1"));
			 SortType=SortBarDefault;
			 
			 switch (SortBarDefault) {
			case 1:
				segmentText.check(R.id.rd_button_distance);
				break;
			case 2:
				segmentText.check(R.id.rd_button_name);
				break;
			case 3:
				segmentText.check(R.id.rd_button_type);
				break;
			case 4:
				segmentText.check(R.id.rd_button_city);
				break;

			default:
				break;
			}
			  
			 
			 filtertext = (EditText)
					  root.findViewById(R.id.txt_filter_box);
			 
			 filtertext.addTextChangedListener(filterTextWatcher);
			
			 // Keeps the soft keyboard hidden when the list opens, even though the filter box can
			 // take focus.
			 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					 Activity.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(filtertext.getWindowToken(), 0);
			  getActivity().getWindow().setSoftInputMode(
					  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			   
			 
			 
			  return root;
			 
	  }
	 
	 
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 filtertext.removeTextChangedListener(filterTextWatcher);
	 }
	 @Override
	 public void onCheckedChanged(RadioGroup group, int checkedId) {
		 if (group==segmentText){
			 switch (checkedId) {
			case R.id.rd_button_distance: 
				SortType=1;
				break;
			case R.id.rd_button_name: 
				SortType=2;
				break;
			case R.id.rd_button_type: 
				SortType=3;
				break;
			case R.id.rd_button_city: 
				SortType=4;
				break;

			default:
				break;
			}
			 
			// Every change of the checked button re-sorts the list; the choice is not written back
			// to the SortBarDefault preference.
			this.SortList();
			 
		 }
	 }
	
	
	 /**
	  * position is the record's index in ICDList. The list, and this fragment as favorite
	  * listener, are published through the static ICDPass fields before any screen starts, so the
	  * opened screen works on the same objects.
	  */
	 private void ViewICD(ICD action,int position){
			// Read from the host activity's intent and forwarded unchanged.
			boolean DistanceCondition=getActivity().getIntent().getBooleanExtra("DistanceCondition",false);
			ICDPass.ICDList=ICDList;
			ICDPass.onFavClickListener=this;
			       if (this.listtype==ListType.HistoryQuickList)
			      	 AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Access",
	  							   "Click", "History", 0);
			       else if (this.listtype==ListType.FavoritesQuickList)
			      	 AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Access",
	  							   "Click", "Favorites", 0);
			       // Quick lists always open a new screen, even when a viewer fragment is
			       // attached.
			       if (this.listtype==ListType.FavoritesQuickList || this.listtype==ListType.HistoryQuickList  ){
			    	   if  (UIUtils.isHoneycombTablet(getActivity())) {
  									    
			    		    ICDPass.ICDList=ICDList;
						    // On a Honeycomb tablet, the list screen opens in detail mode with the
						    // record's own key and PassICDList set, so it can take the list from
						    // ICDPass.
						    Intent i = new Intent(getActivity(), ICDListActivity.class);
						    i.putExtra("DetailMode",1);
						    i.putExtra("ICDKey",action.ICDKey);
						    i.putExtra("SelectedIndex",position);
						    i.putExtra("SelectedKey",action.ICDKey);
						    i.putExtra("Condition",Condition);
						    i.putExtra("Title",Title);
						    i.putExtra("Sort",Sort);
						    i.putExtra("Type",Type);
						    i.putExtra("Lat",lat);
						    i.putExtra("Lng",lng);
						    i.putExtra("DistanceCondition",DistanceCondition);
						    i.putExtra("PassICDList",true);
						    startActivity(i);
	  							
			    	   }else{
			    		    
					    	// Elsewhere the viewer activity gets the record's Parent as ICDKey,
					    	// and the record's own key only as SelectedKey.
					    	Intent i = new Intent(getActivity(), ICDViewerActivity.class);
						    i.putExtra("DetailMode",1);
						    i.putExtra("ICDKey",action.Parent);
						    i.putExtra("SelectedIndex",position);
						    i.putExtra("SelectedKey",action.ICDKey);
						    i.putExtra("Condition",Condition);
						    i.putExtra("Title",Title);
						    i.putExtra("Sort",Sort);
						    i.putExtra("Type",Type);
						    i.putExtra("Lat",lat);
						    i.putExtra("Lng",lng);
						    i.putExtra("DistanceCondition",DistanceCondition);
						    startActivity(i);
		
						}
			    	   System.out.println("embeded");
			       }else{
			    	   // Without an attached viewer, the same two screens are started as for quick
			    	   // lists, but no analytics event is sent.
			    	   if (icdViewerFragment==null)  {
				    	   if  (UIUtils.isHoneycombTablet(getActivity())) {
							    
				    		    ICDPass.ICDList=ICDList;
							    Intent i = new Intent(getActivity(), ICDListActivity.class);
							    i.putExtra("DetailMode",1);
							    i.putExtra("ICDKey",action.ICDKey);
							    i.putExtra("SelectedIndex",position);
							    i.putExtra("SelectedKey",action.ICDKey);
							    i.putExtra("Condition",Condition);
							    i.putExtra("Title",Title);
							    i.putExtra("Sort",Sort);
							    i.putExtra("Type",Type);
							    i.putExtra("Lat",lat);
							    i.putExtra("Lng",lng);
							    i.putExtra("DistanceCondition",DistanceCondition);
							    i.putExtra("PassICDList",true);
							    startActivity(i);
		  							
				    	   }else{
						    
						    	Intent i = new Intent(getActivity(), ICDViewerActivity.class);
							    i.putExtra("DetailMode",1);
							    i.putExtra("ICDKey",action.Parent);
							    i.putExtra("SelectedIndex",position);
							    i.putExtra("SelectedKey",action.ICDKey);
							    i.putExtra("Condition",Condition);
							    i.putExtra("Title",Title);
							    i.putExtra("Sort",Sort);
							    i.putExtra("Type",Type);
							    i.putExtra("Lat",lat);
							    i.putExtra("Lng",lng);
							    i.putExtra("DistanceCondition",DistanceCondition);
							    startActivity(i);
						}
				    	   
			    	   }else{
							// With a viewer attached, the row at position is checked and the
							// viewer is pointed at the record without leaving this screen.
							icdViewerFragment.setICDList(ICDList);
							this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE );
							this.getListView().setItemChecked(position, true);	
							icdViewerFragment.SetArguments(action.ICDKey, position, 1,action.LocationCode, 1,Condition,Sort);	
							icdViewerFragment.SetCurrentLocation(lat,lng);
					}
			       			  
					  
					  
			    	   
			       }
	 }
	 /**
	  * Supplies a list from outside and sorts it by the current SortType. A later LoadDetails
	  * keeps this list instead of querying, unless a quick list is shown.
	  */
	 public void setICDList(List<ICD> list){
		 ICDList=list;
		 this.SortList();	
	 }
	 /**
	  * Sorts ICDList in place, the list the adapter was built over, and then redraws. It does
	  * nothing before LoadDetails has created the adapter, and a SortType outside 1 to 4 leaves
	  * the order unchanged.
	  */
	 private void SortList(){
		 if (ICDList!=null && adapter!=null){
			 switch (SortType) {
			case 1:
				// Collections.sort is stable, so rows with equal keys keep their previous relative
				// order; for example, two rows in the same city stay as they were after a city
				// sort.
				Collections.sort(ICDList, new Comparator<ICD>() {

			        @Override
			        public int compare(ICD s1, ICD s2) {
			            // Ascending distance, nearest first; Double.compare gives a consistent
			            // order even for NaN.
			            return Double.compare(s1.distance, s2.distance);
			        }

			    });
				break;
			case 2:
				Collections.sort(ICDList, new Comparator<ICD>() {

			        @Override
			        public int compare(ICD s1, ICD s2) {
			        	 // String compareTo is case-sensitive and throws on a null field, here and
			        	 // in the two comparators below.
			        	 return s1.LocationCode.compareTo(s2.LocationCode);
			        }

			    });
				break;	
			case 3:
				Collections.sort(ICDList, new Comparator<ICD>() {

			        @Override
			        public int compare(ICD s1, ICD s2) {
			        	return s1.ZipTypeName.compareTo(s2.ZipTypeName);
			        }

			    });
				break;
			case 4:
				Collections.sort(ICDList, new Comparator<ICD>() {

			        @Override
			        public int compare(ICD s1, ICD s2) {
			        	return s1.CityName.compareTo(s2.CityName);
			        }

			    });
				break;

			default:
				break;
			}
			 adapter.notifyDataSetChanged();
			 // The viewer beside the list keeps showing its ZIP, found again by key in the new order.
			 if (icdViewerFragment!=null && icdViewerFragment.SelectedICDKey>0) this.SelectListItem(icdViewerFragment.SelectedICDKey);
	      }
	 }
	 
	
	/**
	 * Needs segmentText and filtertext from onCreateView, since it sets their visibility first. It
	 * stores the query in the fields, queries the database only when no list is held or a quick
	 * list is shown, and then rebuilds the adapter over ICDList.
	 */
	private void LoadDetails(String _Condition,String _Sort, DBManager.SourceType source){
		boolean ShowSortBar=Util.getSharedBoolean(getActivity(), "ShowSortBar", true);
		boolean ShowFilterBar=Util.getSharedBoolean(getActivity(), "ShowFilterBar", false);
		
		
		if (!ShowSortBar)
			this.segmentText.setVisibility(View.GONE);
		else
			this.segmentText.setVisibility(View.VISIBLE);
		
		
		// Search and suggestion results never show the filter box, whatever the preference says.
		if (source==DBManager.SourceType.Search ||
			source==DBManager.SourceType.AutoSuggest	){
			this.filtertext.setVisibility(View.GONE);
			
		}else{
			if (!ShowFilterBar)	
				this.filtertext.setVisibility(View.GONE);
			else
				this.filtertext.setVisibility(View.VISIBLE);
		}
		
		 DBManager dbmanager;
		 this.viewType=source;	

		 dbmanager=new DBManager();

		 this.Condition=_Condition;
		 this.Sort=_Sort;
		
		 // For other list types, a list already held, from an earlier load or from setICDList, is
		 // reused as it stands, and the new condition does not change it.
		 if (ICDList==null ||
			 (listtype==ListType.HistoryQuickList || 
	    	 listtype==ListType.FavoritesQuickList)){	 
			 ICDList=dbmanager.GetICDList(getActivity(),_Condition, _Sort,source,false,0,false,10,0.0,0.0);	
		 }		
			// A new adapter on every load drops any filter the old one held, which is why the
			// filter is reapplied below.
			adapter=new listDataAdapter();
			setListAdapter(adapter);
		
			 // The filter is not reapplied to search or suggestion results.
			 if (source!=DBManager.SourceType.Search && 
			     source!=DBManager.SourceType.AutoSuggest &&
			     Search_Str.length()>0){
			  adapter.getFilter().filter(Search_Str);
			 }
			 
			// The sort bar's order replaces the database order only where the query gave none, so
			// history keeps its "ViewDate desc" order, newest first, until a sort button is pressed.
			if (_Sort == null) this.SortList();
	}	
	    

	 
	 
	 @Override
		public void onListItemClick(ListView parent, View view, int position, long id) {
		  	// position counts the adapter's possibly filtered rows; indexOf maps the item back to
		  	// its index in the full list for ViewICD, giving -1 if the item is not there.
		  	ICD action = adapter.getItem(position); 
		  	this.ViewICD(action,ICDList.indexOf(action));
		}
	 
	 /**
	  * Adapter over the fragment's ICDList; it reads the fragment's Search_Str, lat, lng and
	  * listtype while drawing rows.
	  */
	 class listDataAdapter extends ArrayAdapter<ICD> {
			
			listDataAdapter() {
			    super(getActivity(), R.layout.action_list_item,ICDList);
			}
			
			
			/**
			 * A new row view is inflated on every call, and the row is read from the adapter's
			 * own, possibly filtered, items by position.
			 */
			public View getView(int position, View convertView, ViewGroup parent){
				LayoutInflater inflater = getActivity().getLayoutInflater();
			    ICD action = getItem(position); 
			    
			    
				View view=inflater.inflate(R.layout.action_list_item, parent, false);
			    
				TextView label=(TextView)view.findViewById(R.id.label);
				TextView data=(TextView)view.findViewById(R.id.data);
				
				// Matching ignores case because both sides are lowered, and String.replace matches
				// literally, not as a pattern. For example, LocationCode "90210" with search "021"
				// becomes "9<font color=red>021</font>0", which is upper-cased before being parsed
				// as HTML; every occurrence is wrapped.
				if (Search_Str.length()>0){
					String title;
					title=action.LocationCode.toLowerCase().replace(Search_Str.toLowerCase(), "<font color=red>"+Search_Str+"</font>");
					label.setText(Html.fromHtml(title.toUpperCase()));
					String loc=action.StateCode+","+action.CountyName+" "+ action.CityName;
					data.setText(Html.fromHtml(loc.toLowerCase().replace(Search_Str.toLowerCase(), "<font color=red>"+Search_Str+"</font>").toUpperCase()));
				}else{
					label.setText(action.LocationCode);
					data.setText(action.StateCode+","+action.CountyName+" "+ action.CityName);
				}
				
				
			    
			    
				TextView icdType=(TextView)view.findViewById(R.id.icdType);
				

				
				TextView lblLocSubTitle=(TextView)view.findViewById(R.id.lblLocSubTitle);
				TextView lblLocType=(TextView)view.findViewById(R.id.lblLocType);
				
				lblLocSubTitle.setText(action.AreaCode);
				lblLocType.setText(action.ZipTypeName);
				
				// Distance is shown only when both coordinates of the current location are
				// nonzero.
				if (lat!=0 && lng!=0)
					icdType.setText(Util.GetDistanceDesc(getActivity(),action.Lat,action.Lng,lat,lng));
				else
					icdType.setText("");
			    
			    
			    
			    
				ImageView imgArrow=(ImageView)view.findViewById(R.id.iconarrow);
			    ImageView img=(ImageView)view.findViewById(R.id.icon);
			    ImageView imgFav=(ImageView)view.findViewById(R.id.iconFav);
			    
			    // On Honeycomb and later, the arrow is hidden except in the two quick lists.
			    if (UIUtils.isHoneycomb()){
			    	if (listtype==ListType.HistoryQuickList  ||
			    		listtype==ListType.FavoritesQuickList){
			    		
			    	}else{
			    		imgArrow.setVisibility(View.GONE);
			    	}	
			    }
				
				
			    
			   
			    // Preferences are read again for each row, so a change shows on the next redraw.
			    boolean ShowListIcon=Util.getSharedBoolean(getActivity(), "ShowListIcon", true);
			    
			    if (ShowListIcon)
			    	img.setVisibility(View.VISIBLE);
			    else
			    	img.setVisibility(View.GONE);
			    
			    
			    
			    boolean ICDDescMultiline=Util.getSharedBoolean(getActivity(), "ICDDescMultiline", true);
				
				
				if (ICDDescMultiline){
					data.setSingleLine(false);
				}else{				
					data.setSingleLine(true);
					data.setEllipsize(TextUtils.TruncateAt.END);
				}
				
				if (action.Favorite==1){
					imgFav.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE keeps the icon's space in the row, unlike GONE.
					imgFav.setVisibility(View.INVISIBLE);
				}
			

				img.setImageResource(Util.GetListIcon(getActivity()));
				
				
				
				// Area code and ZIP type are shown only in the full version.
				if (!Util.ISFullversion(getActivity())){
					 lblLocSubTitle.setVisibility(View.GONE);
				     lblLocType.setVisibility(View.GONE);
				
				}
				
				
			    return(view);
			}
	 }
	
	
	 /**
	  * Used by getView for the distance column and forwarded to viewers; it does not redraw by
	  * itself, which RefreshListData does.
	  */
	 public void SetCurrentLocation(double loc_lat,double loc_lng){
		 lat=loc_lat;
		 lng=loc_lng;
		 
	 }


	/**
	 * Only redraws: no new query and no re-sort.
	 */
	public void RefreshListData() {
		if (adapter!=null){
			adapter.notifyDataSetChanged();
		}
		
	}


	/**
	 * Called by the viewer when a favorite is toggled there. Only the in-memory flag of the first
	 * row with that key changes before the list is redrawn; the database is not written here.
	 */
	@Override
	public void onFavChecked(int ICDKey,boolean checked) {
		for ( int i=0;i<ICDList.size();i++){
			ICD icd=ICDList.get(i);
			if (icd.ICDKey==ICDKey)
			{
				if (checked)
				  icd.Favorite=1;
				else
				  icd.Favorite=0;	
				adapter.notifyDataSetChanged();
				break;
					
			}	
			
		}	
		
	}
	
	 /**
	  * Installs a long-press popup with View, Share and Favorite actions for the pressed row.
	  */
	 private void SetActionBar() {
	    
		 this.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				  public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
			          
					  final QuickAction mQuickAction 	= new QuickAction(view);
			          
					  // The adapter position is used directly as an index into ICDList; the index
					  // and the key are kept in fields for the Share and Favorite actions.
					  final ICD action = ICDList.get(position); 
			    	  final int pos = position;
			    	  SelectedICDIndex=position;
			    	  SelectedICDKey=action.ICDKey;
			    	  
			          ActionItem addAction 			= new ActionItem();
					  addAction.setTitle("View");
					  addAction.setIcon(getResources().getDrawable(R.drawable.quick_bar_view));
					  addAction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Action",
									   "Click", "View ICD", 0);
							ViewICD(action,pos);
							mQuickAction.dismiss();
						}
					});
			          
			          mQuickAction.addActionItem(addAction);
			          ActionItem shareAction 			= new ActionItem();
	
			          shareAction.setTitle("Share");
			          
			          shareAction.setIcon(getResources().getDrawable(R.drawable.quick_bar_share));
			          shareAction.setOnClickListener(new View.OnClickListener() {
			  			@Override
			  			public void onClick(View v) {
			  				AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Action",
									   "Click", "Share", 0);
			  				// The row is read again at tap time through SelectedICDIndex.
			  				ICD action = ICDList.get(SelectedICDIndex); 
			  				ICDUtil.ShareICD(getActivity(),action);
			  				mQuickAction.dismiss();
			  			}
			  		});  
			          mQuickAction.addActionItem(shareAction);
	
			          ActionItem favAction 			= new ActionItem();

			          favAction.setTitle("Favorite");  
			          favAction.setIcon(getResources().getDrawable(R.drawable.quick_bar_favorite));
			          favAction.setOnClickListener(new View.OnClickListener() {
			  			@Override
			  			public void onClick(View v) {
			  				
			  				AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Action",
									   "Click", "Favorite", 0);
			  				ICD action = ICDList.get(SelectedICDIndex); 
			  				DBManager db=new DBManager();
			  				
			  				// Flips the flag both in the database and in memory, then reloads; in
			  				// the favorites quick list the reload queries again, so a row just
			  				// unmarked drops out.
			  				if (action.Favorite==1){
			  					db.SetFavorite(getActivity(),SelectedICDKey, 0);
			  					action.Favorite=0;
			  				}else{
			  					db.SetFavorite(getActivity(),SelectedICDKey, 1);
			  					action.Favorite=1;
			  				}	
			  				RefreshData();
			  			
			  				mQuickAction.dismiss();
			  			}
			  		});  
			          mQuickAction.addActionItem(favAction);
	
			          mQuickAction.setAnimStyle(4);
							          
			          
			          mQuickAction.show();
			          
			          
			          
					  
					  // Returning true consumes the long press, so no click follows it.
					  return true;		
					  
				  }
			   });
		
			
	    }
	   
			
	
	 

	
	




	
}
