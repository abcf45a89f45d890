/*
 * Shows a list of ICD records with a map tab, chosen by the launching intent: search, suggestion,
 * history, favorites or browse. onCreate reads the intent into query fields, picks a layout,
 * builds the tabs and finds the fragments. Non-browse lists are queried in onResume. Browse lists
 * wait for the first location, because their query needs a centre point. Location arrives through
 * MyLocationListener into onLocationChange, which either re-queries or only updates distances.
 * After a list is set, LoadZipBorder runs and onLocationLoadFinish pushes the list to the map
 * again.
 */
package com.raltenor.uszipcode.lite.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.database.DBManager.SourceType;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.database.ICDPass;
import com.raltenor.uszipcode.lite.location.MyLocationListener;
import com.raltenor.uszipcode.lite.location.OnLocChangeListener;
import com.raltenor.uszipcode.lite.location.OnLocLoadFinishListener;
import com.raltenor.uszipcode.lite.provider.ICDContentProvider;
import com.raltenor.uszipcode.lite.ui.BaseActivity;
import com.raltenor.uszipcode.lite.ui.ICDListFragment;
import com.raltenor.uszipcode.lite.ui.ICDListFragment.ListType;
import com.raltenor.uszipcode.lite.ui.ICDMapFragment;
import com.raltenor.uszipcode.lite.ui.ICDViewerFragment;
import com.raltenor.uszipcode.lite.util.AnalyticsUtils;
import com.raltenor.uszipcode.lite.util.LoadZipBorder;
import com.raltenor.uszipcode.lite.util.UIUtils;
import com.raltenor.uszipcode.lite.util.Util;

import java.util.List;

public class ICDListActivity extends BaseActivity implements OnLocChangeListener, OnLocLoadFinishListener {
	
	
	
	/**
	 * Created in onCreate, started in onResume and stopped in onPause.
	 */
	private MyLocationListener locListener;
	/**
	 * Shared by the list and map fragments. onLocationChange rewrites each item's distance in
	 * place.
	 */
	protected List<ICD> ICDList;

	/**
	 * Set by the intent's DetailMode extra or forced true by the search, history and favorites
	 * branches. It is forced false below Honeycomb.
	 */
	private boolean DetailMode = false;

	private ICDListFragment icdListFragment;
	private ICDViewerFragment icdViewerFragment;
	private ICDMapFragment icdMapFragment;
	private FragmentManager mFragmentManager;

	private int ICDKey;
	private int Type;
	private int SelectedItemKey;
	private String Title;
	/**
	 * Set by onPause, so later resumes keep the loaded list instead of querying again.
	 */
	private boolean ISOnHold = false;

	private ListType listtype;
	private SourceType sourcetype;
	private String condition;
	private String sort;

	/**
	 * Used only for Browse, where it is passed to the distance-limited query in onLocationChange.
	 */
	private boolean DistanceCondition = false;
	/**
	 * Starts from the Lat/Lng intent extras, which default to 0. A zero value makes
	 * onLocationChange re-query a browse list.
	 */
	private double lat = 0;
	private double lng = 0;
	private LoadZipBorder loadborder;
	
	private String Search_Str = "";
	
	private ProgressBar progBar;
	private RelativeLayout progBarLayout;
	private TextView progBarText;
	private TabHost mTabHost;
	/**
	 * When true, the list comes from ICDPass.ICDList and the activity takes the non-browse paths
	 * even for Browse.
	 */
	private boolean PassICDList = false;
 
	@Override
	public void onPause() {
		// Set before stopping so the next onResume skips reloading.
		ISOnHold = true;
		// Also clears the listener's callback, so no location calls arrive while paused.
		locListener.StopGetLocation();
		super.onPause();
	}

	@Override
	public void onResume() {
		
		// After a pause the existing list stays and only the selection is reset.
		if (ISOnHold) {
			SelectedItemKey = 0;
		} else {
			
			// Browse lists without a passed list are loaded from onLocationChange instead, once a
			// position exists.
			if (listtype != ListType.Browse || PassICDList) {
				DBManager dbmanager = new DBManager();
				icdListFragment.Search_Str = Search_Str;			
	
				// The two query branches below make the same call, with no distance filter and no
				// limit.
				if (PassICDList){
					
					ICDList = ICDPass.ICDList;
					
				}else if ((listtype == ListType.Search) ||  (listtype == ListType.SearchSuggest) ){
					ICDList = dbmanager.GetICDList(this, condition, sort,
							sourcetype, false, 0, false, 0, 0, 0);
				}else{
					ICDList = dbmanager.GetICDList(this, condition, sort,
							sourcetype, false, 0, false, 0, 0, 0);
				}
	
				icdListFragment.setICDList(ICDList);
				// 如果是载入多细节列表才设置第一笔ICD Key
				if (UIUtils.isHoneycombTablet(this)) {
					// Tablets with no selection (0 or -1) select the first row. For example, a key
					// of -1 and a first ICDKey of 42 give 42.
					if (SelectedItemKey <= 0) {
						if (ICDList.size() > 0) {
							SelectedItemKey = ICDList.get(0).ICDKey;
						}
					}
				}
				// 请求载入
				icdListFragment.SetCurrentLocation(lat, lng);
				icdListFragment.LoadData(Type, condition, sort, Title,
						sourcetype, listtype, DetailMode, SelectedItemKey, ISOnHold);
				
				if (icdMapFragment != null) {
					icdMapFragment.setICDList(ICDList);
					icdMapFragment.LoadData(Type, condition, sort, Title,
							sourcetype, listtype, DetailMode, SelectedItemKey, ISOnHold);
				}
				// 开始载入边界
				loadborder = new LoadZipBorder(this, ICDList, this);
				loadborder.execute();
			}
		}
		
		// 更新位置监听器
		locListener.SetLocationListener(this);
		locListener.StartGetLocation(this);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		// 设置位置监听器
    	locListener = new MyLocationListener();

    	
		System.out.println("Start 1");
		// 请求遗传参数
		initParameters();
		
		// Devices below Honeycomb always get the single-list layout.
		if (!UIUtils.isHoneycomb()) {
			DetailMode = false;
		}
		
  		// 检查是否要载入多细节
		if ((DetailMode) && (UIUtils.isHoneycombTablet(this))) {
			// 多细节
			AnalyticsUtils.getInstance(this).trackPageView("/ICDMultiDetailList");
			setContentView(R.layout.activity_icdlistview_detail);
		} else {
			// 单表对话筐
			AnalyticsUtils.getInstance(this).trackPageView("/ICDSingleList");
			setContentView(R.layout.activity_icdlistview);
			progBar = (ProgressBar) findViewById(R.id.loading_spinner);
			progBarLayout = (RelativeLayout) findViewById(R.id.progBarLayout);
			progBarText = (TextView) findViewById(R.id.progBarText);
			mTabHost = (TabHost)findViewById(R.id.tabhost);
			
			//如果是浏览的要先隐藏列表
			if (listtype == ListType.Browse){
				
				if (progBarLayout!=null) progBarLayout.setVisibility(View.VISIBLE);
				if (mTabHost != null)  mTabHost.setVisibility(View.GONE);
			}
			   
			if (mTabHost!=null){
				mTabHost.setup();
				
				// Tablets use text indicators from buildIndicator; phones use a label plus a
				// drawable.
				if (UIUtils.isHoneycombTablet(this)) {
				
					mTabHost.addTab(mTabHost.newTabSpec("tab_test1")
							.setIndicator(buildIndicator("Details"))
							.setContent(R.id.ICDListFragment));
		
					mTabHost.addTab(mTabHost.newTabSpec("tab_test2")
							.setIndicator(buildIndicator("Map"))
							.setContent(R.id.ICDMapFragment));
					
				}else{
					
					mTabHost.addTab(mTabHost.newTabSpec("tab_test1")
							.setIndicator("List",getResources().getDrawable(R.drawable.ic_tab_ic_tab_detail))
							.setContent(R.id.ICDListFragment));
		
					mTabHost.addTab(mTabHost.newTabSpec("tab_test2")
							.setIndicator("Map",getResources().getDrawable(R.drawable.ic_tab_map))
							.setContent(R.id.ICDMapFragment));
					
				}
				
				if (sourcetype == SourceType.Browse) {
					
					// The preference is 1-based: "1" selects tab 0 (List) and "2" selects tab 1
					// (Map). A non-numeric value throws NumberFormatException.
					int NearMeView = Integer.parseInt(Util.getSharedString(this, "NearMeView", "1"));
					
					mTabHost.setCurrentTab(NearMeView-1);
				}
				else {
					mTabHost.setCurrentTab(0);
				}
			}			   
		}

		// 载入广告
		Util.LoadAds(this);
		System.out.println("line 4");
		// 取得 FragmentManager 系结单细节对话筐
		mFragmentManager = getSupportFragmentManager();
		icdListFragment = (ICDListFragment) mFragmentManager
				.findFragmentById(R.id.ICDListFragment);

		icdMapFragment = (ICDMapFragment) mFragmentManager.findFragmentById(R.id.ICDMapFragment);

		
		// The viewer fragment exists only in some layouts. When it is present, the list fragment
		// drives it.
		if (mFragmentManager.findFragmentById(R.id.ICDViewerFragment) != null) {
			icdViewerFragment = (ICDViewerFragment) mFragmentManager
					.findFragmentById(R.id.ICDViewerFragment);

			icdListFragment.SetDetailsViewer(icdViewerFragment);
		}

		// 设置actionbar标题
		this.getActivityHelper().setupActionBar(Title, 0xFFFFCF53);
		
		// Any failure while setting the title is ignored so creation continues.
		try {
			this.getActivityHelper().setActionBarTitle(Title);
		} catch (Exception ex) {
		}

		System.out.println("Start 10");
	}

	
	/**
	 * Inflates with the tab widget as the parent for layout parameters but does not attach,
	 * because addTab attaches the view.
	 */
	private View buildIndicator(String text) {
	    final TextView indicator = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator,
	    		(ViewGroup) findViewById(android.R.id.tabs), false);
	    indicator.setText(text);
	    return indicator;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 如果有sub action bar叫他载入
		this.getActivityHelper().setupSubActivity();
	}

	// 请求遗传参数
	private void initParameters() {
		
		PassICDList = getIntent().getBooleanExtra("PassICDList", false);
		Type = getIntent().getIntExtra("Type", 0);
		ICDKey = getIntent().getIntExtra("ICDKey", 0);
		// Only the value 1 turns DetailMode on here. The branches below may also set it.
		int IsDetailMode = getIntent().getIntExtra("DetailMode", 0);
		lat = getIntent().getDoubleExtra("Lat", 0);
		lng = getIntent().getDoubleExtra("Lng", 0);

		if (IsDetailMode == 1)
			DetailMode = true;
		
		// Suggestion path: the query comes from the static ICDContentProvider.query, and the
		// intent's data string is parsed as the selected key. Non-numeric data throws
		// NumberFormatException.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			AnalyticsUtils.getInstance(this).trackPageView("/SearchSuggest");
			listtype = ListType.SearchSuggest;
			//Intent朝拖过来的资料,改用接收URL
			String query = ICDContentProvider.query;
			Search_Str = query;
			condition = DBManager.GetSearchSql(this, query)+"    ";
			SelectedItemKey = Integer.parseInt(getIntent().getDataString());
			sort = null;
			DetailMode = true;
			sourcetype = SourceType.Search;
			Title = "Search(" + query + ")";
			
		} else if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			AnalyticsUtils.getInstance(this).trackPageView("/Search");
			listtype = ListType.Search;

			String query = getIntent().getStringExtra("query");
			Search_Str = query;
		
			condition = DBManager.GetSearchSql(this, query)+"    ";
			SelectedItemKey = -1;
			sort = null;
			DetailMode = true;
			sourcetype = SourceType.Search;
			Title = "Search(" + query + ")";
		} else {
			// 从内部请求ICD LIST
			switch (Type) {
			case 1:
				AnalyticsUtils.getInstance(this).trackPageView("/History");
				Title = "History";
				listtype = ListType.History;
				// Only rows that have a view date, sorted newest first.
				condition = "   not viewdate is null    ";
				SelectedItemKey = getIntent().getIntExtra("SelectedKey", 0);
				sort = "ViewDate desc";
				DetailMode = true;
				sourcetype = SourceType.History;
				System.out.println("load data history ICD Key="
						+ SelectedItemKey);
				break;
			case 2:
				AnalyticsUtils.getInstance(this).trackPageView("/Favorites");
				Title = "Favorites";
				listtype = ListType.Favorites;
				condition = "    favorite=1   ";
				SelectedItemKey = getIntent().getIntExtra("SelectedKey", 0);
				sort = null;
				DetailMode = true;
				sourcetype = SourceType.Favorites;
				System.out.println("load data favorites ICD Key="
						+ SelectedItemKey);
				break;
			case 0:
				AnalyticsUtils.getInstance(this).trackPageView("/Browse");
				Title = getIntent().getStringExtra("Title");
				listtype = ListType.Browse;
				condition = getIntent().getStringExtra("Condition");
				DistanceCondition = getIntent().getBooleanExtra(
						"DistanceCondition", false);
				// Browse defaults to -1, meaning no selection.
				SelectedItemKey = getIntent().getIntExtra("SelectedKey", -1);
				sort = null;
				sourcetype = SourceType.Browse;
				System.out.println("load data browse ICD Key="
						+ SelectedItemKey);
				break;

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Called by MyLocationListener, possibly during onResume before any list is loaded.
	 */
	@Override
	public void onLocationChange(final double loc_lat, final double loc_lng) {
		//判断如果是浏览和自己的位置汗区域位置差距小于1KM就不重新查询
        if (listtype != ListType.Browse || PassICDList) {   	
        	
        	// 更新列表中各项与目前位置的距离
        	lat = loc_lat;
        	lng = loc_lng;
        	// Non-browse lists keep their rows; only each item's distance from the new position is
        	// recomputed.
        	for (int ia = 0; ia < ICDList.size(); ia++) {
        		ICD icd = ICDList.get(ia);
        		icd.distance = Util.GetDistanceKM((float)lat, (float)lng, (float)icd.Lat, (float)icd.Lng);
        	}
        	// Only Search lists are handed to the fragment again; the others rely on
        	// RefreshListData.
        	if (listtype == ListType.Search) {
        		icdListFragment.setICDList(ICDList);
        	}
        	icdListFragment.SetCurrentLocation(lat, lng);
        	icdListFragment.RefreshListData();
        	if (icdMapFragment != null) {
        		icdMapFragment.SetCurrentLocation(lat, lng);
        	}
        	
        }else if (Util.GetDistanceKM((float)lat,(float)lng,(float)loc_lat,(float)loc_lng) > 1 || lat==0 || lng==0 || ICDList==null) {
			lat = loc_lat;
			lng = loc_lng;
			DBManager dbmanager = new DBManager();
			
			
			icdListFragment.SetCurrentLocation(lat,lng);          
			
			int NearMeListLimit = Integer.parseInt(Util.getSharedString(this, "NearMeListLimit", "30"));
			int NearMeDistance = Integer.parseInt(Util.getSharedString(this, "NearMeDistance", "50"));
			// The factor is applied with truncation: the default 50 becomes 31, and a value of 1
			// becomes 0.
			NearMeDistance = (int) (0.62 * NearMeDistance);
			
			// The query uses the distance limit, the row limit and the new point as the centre.
			ICDList = dbmanager.GetICDList(this, condition, sort, sourcetype,
					DistanceCondition, NearMeDistance, true, NearMeListLimit, loc_lat, loc_lng);
			icdListFragment.setICDList(ICDList);
			
			// 请求载入
			icdListFragment.LoadData(Type, condition, sort, Title,
					sourcetype, listtype, DetailMode, SelectedItemKey, ISOnHold);
			
			if (icdMapFragment != null) {
				icdMapFragment.setICDList(ICDList);
				icdMapFragment.LoadData(Type, condition, sort, Title,
						sourcetype, listtype, DetailMode, SelectedItemKey, ISOnHold);
				icdMapFragment.SetCurrentLocation(lat, lng);
			}
			
			//恢复显示
			if (progBarLayout!=null) progBarLayout.setVisibility(View.GONE);
			if (mTabHost != null)  mTabHost.setVisibility(View.VISIBLE);
			
			// 开始载入边界
			loadborder = new LoadZipBorder(this, ICDList, this);
			loadborder.execute();
		}else{
			
			// Small moves keep the list and only update the positions and distances shown.
			lat = loc_lat;
			lng = loc_lng;
			
			icdListFragment.SetCurrentLocation(lat, lng);
			icdListFragment.RefreshListData();
			if (icdMapFragment != null) icdMapFragment.SetCurrentLocation(lat, lng);
		}
 
	}

	@Override
	public void onLocationLoadFinish() {
		// Runs after the borders load, so the map receives the list again along with the current
		// position.
		if (icdMapFragment != null) {
			icdMapFragment.setICDList(ICDList);
			icdMapFragment.LoadData(Type, condition, sort, Title,
					sourcetype, listtype, DetailMode, SelectedItemKey, ISOnHold);
			icdMapFragment.SetCurrentLocation(lat, lng);
		}
	}
}
