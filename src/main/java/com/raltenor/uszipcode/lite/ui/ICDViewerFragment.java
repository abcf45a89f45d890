/*
 * Shows one record at a time from a list of ICD records: a title, a favorite star, a sectioned
 * details list, a map and a "n of m" page label. On phones, onCreateView reads the key, index,
 * location and query fields from the launching intent and loads at once. On Honeycomb tablets, the
 * host calls SetArguments after the view exists. Both paths go through LoadForm and LoadDetails to
 * LoadICD, which takes the list from setICDList or else from ICDPass. LoadICD rebuilds the map
 * overlays and list sections for the record at SelectedICDIndex. The IsLoading flag is shared
 * between RefreshFavorites and onCheckedChanged, so that setting the star from code is not treated
 * as a user toggle.
 */
package com.raltenor.uszipcode.lite.ui;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.database.ICDPass;
import com.raltenor.uszipcode.lite.phone.ICDHelpActivity;
import com.raltenor.uszipcode.lite.util.ActivityHelper;
import com.raltenor.uszipcode.lite.util.AnalyticsUtils;
import com.raltenor.uszipcode.lite.util.FractionalTouchDelegate;
import com.raltenor.uszipcode.lite.util.ICDUtil;
import com.raltenor.uszipcode.lite.util.SeparatedListAdapter;
import com.raltenor.uszipcode.lite.util.UIUtils;
import com.raltenor.uszipcode.lite.util.Util;
import com.raltenor.uszipcode.map.BalloonItemizedOverlay;
import com.raltenor.uszipcode.map.MyItemizedOverlay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ICDViewerFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Stores the callback told of star toggles. onCreateView replaces it with
	 * ICDPass.onFavClickListener whenever that is non-null, so a listener set earlier can be
	 * overwritten.
	 */
	public void setOnFavClickListener(OnFavClickListener listener) {
		_onFavClickListener = listener;
	}

	private ListView mListView = null;
	protected TextView titleText;
	protected TextView employeeNameText;
	private MapView mMapView = null;
	private WebView mWebView;
	private TabHost mTabHost = null;
	LinearLayout pnlNavigation = null;
	TextView session_title = null;
	private CompoundButton mStarred;
	private static final String TAG_Tab_List = "list";
	private static final String ITEM_TITLE = "title";
	private static final String ITEM_CAPTION = "caption";
	private static final String ITEM_IMAGE = "image";
	private static final String ITEM_HELP_TITLE = "help_title";
	private static final String ITEM_HELP_DESC = "help_desc";

	/**
	 * Records being paged through. Every read uses get(SelectedICDIndex) without a bounds check,
	 * so the index must stay within 0 to size-1.
	 */
	protected List<ICD> ICDList;
	protected int SelectedICDIndex;
	/**
	 * Key of the shown record. LoadICD resets it from the record at SelectedICDIndex, and
	 * centerOverlays and the favorite write both use it.
	 */
	protected int SelectedICDKey;

	protected String title;
	protected int ICDKey;
	protected int DetailMode;
	protected int Type;
	protected int managerId;
	private String Condition;
	private String Sort;
	private DBManager.SourceType viewType;
	OnFavClickListener _onFavClickListener = null;
	private TextView lblPages;
	private boolean ISOnHold;
	/**
	 * True while code sets the star's checked state, so onCheckedChanged skips that change.
	 */
	private boolean IsLoading = false;
	/**
	 * User position in degrees; a zero in either lat or lng means no position, so no marker,
	 * distance row or map bound is added for it.
	 */
	private double lat = 0;
	private double lng = 0;
	private static final String TAG = "ICDViewerFragment";

	/**
	 * Redraws at once only when a list is already held; otherwise the position waits for the next
	 * LoadICD. On phones, onCreateView later overwrites both values from the intent's Lat and Lng
	 * extras, which default to 0.
	 */
	public void SetCurrentLocation(double loc_lat, double loc_lng) {
		lat = loc_lat;
		lng = loc_lng;
		if (this.ICDList != null) {
			this.LoadICD();
		}
	}

	/**
	 * Only title and caption are bound to views by the adapters built in LoadICD. The help keys
	 * ride along in the map so the row click handler can forward them.
	 */
	public Map<String, ?> createItem(String title, String caption,
			String ShowImage, String Help_Title, String Help_Desc) {
		Map<String, String> item = new HashMap<String, String>();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);
		item.put(ITEM_IMAGE, ShowImage);
		item.put(ITEM_HELP_TITLE, Help_Title);
		item.put(ITEM_HELP_DESC, Help_Desc);
		return item;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is never invoked, and the share
		// item would not appear.
		setHasOptionsMenu(true);
		AnalyticsUtils.getInstance(getActivity()).trackPageView("/Viewer");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.share_menu_items, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_share:
			AnalyticsUtils.getInstance(getActivity()).trackEvent("ICD Viewer",
					"Click", "Share", 0);
			// Shares whichever record is shown, since SelectedICDIndex moves with paging.
			ICD action = this.ICDList.get(this.SelectedICDIndex);
			ICDUtil.ShareICD(getActivity(), action);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// Changes made by RefreshFavorites arrive here with IsLoading true and are ignored, so
			// they write nothing and do not recurse.
			if (IsLoading == false) {
				AnalyticsUtils.getInstance(getActivity()).trackEvent(
						"ICD Viewer", "Click", "Favorite", 0);
				ICD action = this.ICDList.get(this.SelectedICDIndex);
				DBManager db = new DBManager();
				// The new state comes from the record's stored Favorite, not from isChecked. For
				// example, Favorite 1 writes 0 for SelectedICDKey and sets the field to 0, and
				// anything else writes 1.
				if (action.Favorite == 1) {
					db.SetFavorite(getActivity(), this.SelectedICDKey, 0);
					action.Favorite = 0;
					System.out.print("checked");
				} else {
					db.SetFavorite(getActivity(), this.SelectedICDKey, 1);
					action.Favorite = 1;
					System.out.print("unchecked");
				}
				// If no listener is set, the call throws and the empty catch drops it, so the
				// database write above still stands.
				try {
					this._onFavClickListener.onFavChecked(action.ICDKey,
							isChecked);
				} catch (Exception ex) {
				}
				// Re-syncs the star to the updated Favorite field under the IsLoading guard.
				RefreshFavorites();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sets the action bar title and color again on each start. This needs ICDList, which must
		// be filled by the LoadForm call in onCreateView on phones.
		if (!UIUtils.isHoneycombTablet(getActivity())) {
			ICD action = this.ICDList.get(this.SelectedICDIndex);
			ActivityHelper activityHelper = ((BaseActivity) getActivity())
					.getActivityHelper();
			activityHelper.setActionBarTitle(action.LocationCode);
			// A DayLightSaving of "1" picks the first bar color; any other value, null included,
			// picks the second. LoadICD repeats the same choice.
			if ("1".equals(action.DayLightSaving)) {
				activityHelper.setActionBarColor(0xFFCC0033);
			} else {
				activityHelper.setActionBarColor(0xFFA4C639);
			}
		}
	}

	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("Viewer Start 1");
		View root = inflater.inflate(R.layout.fragment_icdviewer, container, false);
		mTabHost = (TabHost) root.findViewById(R.id.tabhost);
		if (null != mTabHost) {
			mTabHost.setup();
			// Both branches map Details to pnlListView and Map to Mapview. Tablets use a text
			// indicator from buildIndicator, and other devices use text with an icon.
			if (UIUtils.isHoneycombTablet(getActivity())) {
				mTabHost.addTab(mTabHost.newTabSpec("tab_test1")
						.setIndicator(buildIndicator("Details", root))
						.setContent(R.id.pnlListView));
				mTabHost.addTab(mTabHost.newTabSpec("tab_test2")
						.setIndicator(buildIndicator("Map", root))
						.setContent(R.id.Mapview));
			} else {
				mTabHost.addTab(mTabHost
						.newTabSpec("tab_test1")
						.setIndicator(
								"Details",
								getResources().getDrawable(
										R.drawable.ic_tab_ic_tab_detail))
						.setContent(R.id.pnlListView));
				mTabHost.addTab(mTabHost
						.newTabSpec("tab_test2")
						.setIndicator("Map",
								getResources()
										.getDrawable(R.drawable.ic_tab_map))
						.setContent(R.id.Mapview));
			}
			mTabHost.setCurrentTab(0);
		}
		System.out.println("Viewer Start 2");
		pnlNavigation = (LinearLayout) root.findViewById(R.id.pnlNavigation);
		session_title = (TextView) root.findViewById(R.id.session_title);
		session_title.setText("");
		System.out.println("Viewer Start 3");
		mStarred = (CompoundButton) root.findViewById(R.id.star_button);
		mStarred.setVisibility(View.INVISIBLE);
		IsLoading = true;
		mStarred.setFocusable(true);
		mStarred.setClickable(true);
		IsLoading = false;
		System.out.println("Viewer Start 4");
		mStarred.setOnCheckedChangeListener(null);
		mStarred.setOnCheckedChangeListener(this);

		// Add a fractional touch delegate to increase the touch pad of the
		// star button
		View starParent = root.findViewById(R.id.header_session);
		FractionalTouchDelegate.setupDelegate(starParent, mStarred,
				new RectF(0.6f, 0.0f, 1f, 0.8f));
		System.out.println("Viewer Start 5");
		mListView = (ListView) root.findViewById(R.id.listviewdetails);
		System.out.println("Viewer Start 5.5");
		if (mListView != null) {
			// Each clicked item is expected to be a row map from createItem. Its title, caption
			// and help texts go to the help screen as extras under the same keys.
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							@SuppressWarnings("unchecked")
							Map<String, String> map = (Map<String, String>) mListView
									.getItemAtPosition(position);
							Intent intent = new Intent(getActivity(),
									ICDHelpActivity.class);
							intent.putExtra(ITEM_TITLE, map.get(ITEM_TITLE));
							intent.putExtra(ITEM_CAPTION, map.get(ITEM_CAPTION));
							intent.putExtra(ITEM_HELP_TITLE,
									map.get(ITEM_HELP_TITLE));
							intent.putExtra(ITEM_HELP_DESC,
									map.get(ITEM_HELP_DESC));
							startActivity(intent);
						}
					});
		}
		System.out.println("Viewer Start 6");
		mMapView = (MapView) root.findViewById(R.id.Mapview);
		mMapView.setBuiltInZoomControls(true);

		// MapType defaults to "1", the street view; any other stored value switches to satellite.
		if (!Util.getSharedString(getActivity(), "MapType", "1").equals("1")) {
			mMapView.setSatellite(true);
		}

		System.out.println("Viewer Start 7");
		mWebView = (WebView) root.findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		System.out.print("1 test");
		lblPages = (TextView) root.findViewById(R.id.lblPages);
		mWebView.setBackgroundColor(0x00000000);
		// Returning true tells the WebView the host handled the URL. Since nothing is done with
		// it, tapped links do not navigate.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String href) {
				return true;
			}
		});
		System.out.println("Viewer Start 3");
		// Off a Honeycomb tablet the fields are read from the launching intent here. On a tablet
		// they stay unset until the host calls SetArguments.
		if (!UIUtils.isHoneycombTablet(getActivity())) {
			// The ICDKey extra fills both key fields. LoadICD then replaces SelectedICDKey with
			// the key of the record at SelectedIndex.
			this.SelectedICDKey = getActivity().getIntent().getIntExtra(
					"ICDKey", 0);
			this.SelectedICDIndex = getActivity().getIntent().getIntExtra(
					"SelectedIndex", 0);
			this.ICDKey = getActivity().getIntent().getIntExtra("ICDKey", 0);
			this.DetailMode = getActivity().getIntent().getIntExtra(
					"DetailMode", 0);
			this.title = getActivity().getIntent().getStringExtra("Title");
			this.Type = getActivity().getIntent().getIntExtra("Type", 0);
			this.Condition = getActivity().getIntent().getStringExtra(
					"Condition");
			this.lat = getActivity().getIntent().getDoubleExtra("Lat", 0);
			this.lng = getActivity().getIntent().getDoubleExtra("Lng", 0);
			this.Sort = getActivity().getIntent().getStringExtra("Sort");
			// Runs only after every view above is bound, because LoadICD writes to mStarred,
			// session_title, lblPages, mMapView and mListView.
			this.LoadForm();
			root.findViewById(R.id.btn_prev_page).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Wraps around: at index 0 with 5 records it moves to 4.
							if (SelectedICDIndex > 0) {
								SelectedICDIndex = SelectedICDIndex - 1;
							} else {
								SelectedICDIndex = ICDList.size() - 1;
							}
							LoadICD();
						}
					});
			root.findViewById(R.id.btn_next_page).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Wraps around: at the last index it moves to 0.
							if (SelectedICDIndex < ICDList.size() - 1) {
								SelectedICDIndex = SelectedICDIndex + 1;
							} else {
								SelectedICDIndex = 0;
							}
							LoadICD();
						}
					});
		} else {
			// The tablet's list beside the viewer does the paging.
			root.findViewById(R.id.btn_prev_page).setVisibility(View.GONE);
			root.findViewById(R.id.btn_next_page).setVisibility(View.GONE);
		}
		// A listener held in ICDPass takes precedence over one set through setOnFavClickListener
		// before the view was built.
		if (ICDPass.onFavClickListener != null) {
			this.setOnFavClickListener(ICDPass.onFavClickListener);
		}
		System.out.println("Viewer Start 10");
		return root;
	}

	@SuppressWarnings("deprecation")
	private View buildIndicator(String text, View root) {
		// The tabs widget is passed only so layout params are inflated correctly; attachToRoot is
		// false so that TabHost adds the indicator itself.
		TextView indicator = (TextView) getActivity().getLayoutInflater()
				.inflate(R.layout.tab_indicator,
						(ViewGroup) root.findViewById(android.R.id.tabs),
						false);
		indicator.setText(text);
		return indicator;
	}

	/**
	 * Used on tablets instead of intent extras. It must be called after onCreateView, since
	 * LoadForm reaches LoadICD and its views. It leaves lat and lng as they are, and icdKey fills
	 * both key fields.
	 */
	public void SetArguments(int icdKey, int SelectedIndex, int detailMode,
			String Title, int type, String condition, String sort) {
		this.SelectedICDKey = icdKey;
		this.SelectedICDIndex = SelectedIndex;
		this.ICDKey = icdKey;
		this.DetailMode = detailMode;
		this.title = Title;
		this.Type = type;
		this.Condition = condition;
		this.Sort = sort;
		this.LoadForm();
	}

	public void RefreshList() {

	}

	private void LoadForm() {
		// Always loads in detail mode with the Detail source, reusing the stored Condition and
		// Sort.
		this.LoadDetails(false, this.Condition, this.Sort, false, "",
				DBManager.SourceType.Detail);
	}

	private void LoadDetails(boolean ListMode, String _Condition, String _Sort,
			boolean IsSearchSuggest, String caption, DBManager.SourceType source) {
		// Records the source, condition and sort in the fields. The lookup below only chooses
		// which list to show.
		this.viewType = source;
		this.Condition = _Condition;
		this.Sort = _Sort;

		// A list given through setICDList, the list of this screen, wins over the one held in
		// ICDPass. Nothing is shown while both are null.
		if (this.ICDList == null) {
			this.ICDList = ICDPass.ICDList;
		}
		if (this.ICDList != null) {
			this.LoadICD();
		}
	}

	public void setICDList(List<ICD> list) {
		this.ICDList = list;
	}

	/**
	 * Steps in order: select the record and sync its key, set the title and bar, mark it recent,
	 * update the page label, rebuild the map overlays and center them, rebuild the details list,
	 * then sync the star.
	 */
	private void LoadICD() {
		ICD action = this.ICDList.get(this.SelectedICDIndex);
		this.SelectedICDKey = action.ICDKey;
		mStarred.setVisibility(View.VISIBLE);

		if (UIUtils.isHoneycombTablet(getActivity())) {

			session_title.setText(action.LocationCode);
		} else {
			session_title.setText(action.LocationCode);
			ActivityHelper activityHelper = ((BaseActivity) getActivity())
					.getActivityHelper();
			activityHelper.setActionBarTitle(action.LocationCode);
			if ("1".equals(action.DayLightSaving)) {
				activityHelper.setActionBarColor(0xFFCC0033);
			} else {
				activityHelper.setActionBarColor(0xFFA4C639);
			}
		}
		try {
			DBManager dbmanager = new DBManager();
			// A failure to mark the record as recent is dropped, so the display still completes.
			dbmanager.SetRecent(getActivity(), action.ICDKey);
		} catch (Exception ex) {
		}

		// The label is one-based: index 0 of 12 shows "1 of 12".
		lblPages.setText(this.SelectedICDIndex + 1 + " of "
				+ this.ICDList.size());
		// Open balloons are hidden before clearing, so none stays shown for a removed overlay.
		List<Overlay> mapOverlays = mMapView.getOverlays();
		for (Overlay itemizedoverlay : mapOverlays) {
			if (itemizedoverlay instanceof BalloonItemizedOverlay) {
				((BalloonItemizedOverlay) itemizedoverlay).hideBalloon();
			}
		}
		// Overlays are rebuilt from empty in a fixed order: the current-location marker, the
		// border when enabled, then the record's marker on top.
		mapOverlays.clear();
		if (this.lat != 0 && this.lng != 0) {
			AddOverlay(this.lat, this.lng, "Current Location", "",
					Util.GetMyLocMapIcon(getActivity()));
		}
		// ZipBorder defaults to true, so borders show unless the setting is turned off.
		if (Util.getSharedBoolean(this.getActivity(), "ZipBorder", true)) {
			Util.AddBorderOverlay(this.getActivity(), action, action.Border,
					mMapView);
		}
		// The full version labels the record's marker with the zip type name; otherwise it uses
		// the city name.
		if (Util.ISFullversion(this.getActivity())) {
			AddOverlay(action.Lat, action.Lng, action.LocationCode,
					action.ZipTypeName, Util.GetLocMapIcon(getActivity()));
		} else {
			AddOverlay(action.Lat, action.Lng, action.LocationCode,
					action.CityName, Util.GetLocMapIcon(getActivity()));
		}
		centerOverlays();

		SeparatedListAdapter adapter = new SeparatedListAdapter(getActivity());
		// The full version adds the Type and Extra sections around Address; otherwise only Address
		// is shown.
		if (Util.ISFullversion(this.getActivity())) {

			List<Map<String, ?>> type = new LinkedList<Map<String, ?>>();
			type.add(createItem(
					"Zip code Type",
					action.ZipTypeName,
					"Y",
					"Classification Code",
					"The classification type of this ZIP Code."));
			type.add(createItem(
					"Facility Type",
					action.FacilityName,
					"Y",
					"Facility Code",
					"The type of locale identified in the city/state name. The facility may be a USPS facility, such as a post office, station, or branch, or it may be a non-postal place name."));
			type.add(createItem("City Post Office", action.CityPostOffice, "Y",
					"City Post Type",
					"Describes the type of postal station in the City"));
			adapter.addSection("Type", new SimpleAdapter(getActivity(), type,
					R.layout.list_group_complex, new String[] { ITEM_TITLE,
							ITEM_CAPTION }, new int[] { R.id.list_complex_title,
							R.id.list_complex_caption }));
		}

		List<Map<String, ?>> address = new LinkedList<Map<String, ?>>();
		address.add(createItem("State", action.StateName, "Y", "State Code",
				"The U.S. two digit state code."));
		address.add(createItem("County", action.CountyName, "Y", "County Name",
				"The county or parish where the ZIP Code resides."));
		address.add(createItem("City", action.CityName, "Y", "City",
				"City name as designated by the United States Postal Service."));
		// Added only when a user position is known. It is marked "N" and has empty help texts.
		if (this.lat != 0 && this.lng != 0) {
			address.add(createItem("Distance",
					Util.GetDistanceDesc(this.getActivity(),
							action.Lat, action.Lng,
							this.lat, this.lng), "N", "", ""));
		}

		adapter.addSection("Address", new SimpleAdapter(getActivity(), address,
				R.layout.list_group_complex, new String[] { ITEM_TITLE,
						ITEM_CAPTION }, new int[] { R.id.list_complex_title,
						R.id.list_complex_caption }));
		if (Util.ISFullversion(this.getActivity())) {
			List<Map<String, ?>> extra = new LinkedList<Map<String, ?>>();
			extra.add(createItem("Area Code", action.AreaCode, "Y",
					"Area Code",
					"The telephone area code(s) of the particular postal zone (zip code)."));
			extra.add(createItem("Time Zone", action.TimeZoneName, "Y",
					"Time zone", "Time zone designation within the U.S."));
			// Skipped when DeliveryCode is empty; the field must not be null here.
			if (action.DeliveryCode.length() > 0) {
				extra.add(createItem(
						"Delivery Code",
						ICDUtil.GetCityDeliveryDesc(action.DeliveryCode),
						"Y",
						"City Delivery Indicator",
						"Specifies whether or not a post office has city-delivery carrier routes"));
			}
			extra.add(createItem(
					"Route Rate",
					ICDUtil.GetRouteRateDesc(action.RouteCode),
					"Y",
					"Carrier Route Rate Sortation",
					"Identifies where automation Carrier Route rates are available and where the commingling of automation and non-automation mail, including Enhanced Carrier Routes and 5 digit presort, on the same pallet or in the same container is allowed."));
			extra.add(createItem("Daylight", ICDUtil.GetDayLightDesc(
					action.DayLightSaving), "Y", "Daylight Savings",
					"Flag indicating whether a zip code is on daylight savings."));
			// Population is an int, so it is converted to text for the caption column.
			extra.add(createItem("Population",
					Integer.toString(action.population), "N", "", ""));
			extra.add(createItem("Elevation", action.Elevation, "Y",
					"Elevation", "The county's average elevation."));
			adapter.addSection("Extra", new SimpleAdapter(getActivity(), extra,
					R.layout.list_group_complex, new String[] { ITEM_TITLE,
							ITEM_CAPTION }, new int[] { R.id.list_complex_title,
							R.id.list_complex_caption }));
		}

		mListView.setAdapter(adapter);
		mListView.setClickable(true);
		// Runs last so the star matches the newly selected record without triggering a favorite
		// write.
		RefreshFavorites();
	}

	/**
	 * Fits the map to a bounding box in microdegrees, which is degrees times 1E6 as GeoPoint
	 * expects. The box covers each record whose key matches SelectedICDKey, its border points and
	 * the user position, and the map centers on the box's midpoint.
	 */
	public void centerOverlays() {
		int minLatitude = Integer.MAX_VALUE;
		int maxLatitude = Integer.MIN_VALUE;
		int minLongitude = Integer.MAX_VALUE;
		int maxLongitude = Integer.MIN_VALUE;

		// The whole list is scanned by key, so records sharing a key all widen the box.
		for (int ia = 0; ia < this.ICDList.size(); ia++) {
			if (this.ICDList.get(ia).ICDKey == this.SelectedICDKey) {
				// The cast truncates toward zero: 40.7128 becomes 40712800.
				int point_lat = (int) (this.ICDList.get(ia).Lat * 1E6);
				int point_lon = (int) (this.ICDList.get(ia).Lng * 1E6);
				maxLatitude = Math.max(point_lat, maxLatitude);
				minLatitude = Math.min(point_lat, minLatitude);
				maxLongitude = Math.max(point_lon, maxLongitude);
				minLongitude = Math.min(point_lon, minLongitude);
				// border points are "lng,lat" pairs separated by '#'
				String p_array[] = this.ICDList.get(ia).Border.split("#");
				// Each piece read must hold a number on both sides of a comma, or parseDouble
				// throws. Index 1 is latitude and index 0 is longitude.
				for (int ib = 0; ib < p_array.length - 1; ib++) {
					point_lat = (int) (Double.parseDouble(p_array[ib]
							.split(",")[1]) * 1E6);
					point_lon = (int) (Double.parseDouble(p_array[ib]
							.split(",")[0]) * 1E6);
					maxLatitude = Math.max(point_lat, maxLatitude);
					minLatitude = Math.min(point_lat, minLatitude);
					maxLongitude = Math.max(point_lon, maxLongitude);
					minLongitude = Math.min(point_lon, minLongitude);
				}
			}
		}

		int point_lat = (int) (this.lat * 1E6);
		int point_lon = (int) (this.lng * 1E6);
		// The position is included only when both coordinates are non-zero, matching the marker
		// test in LoadICD.
		if (this.lat != 0 && this.lng != 0) {
			maxLatitude = Math.max(point_lat, maxLatitude);
			minLatitude = Math.min(point_lat, minLatitude);
			maxLongitude = Math.max(point_lon, maxLongitude);
			minLongitude = Math.min(point_lon, minLongitude);
		}

		// calculate the newSpan
		int latitude_diff = Math.abs(maxLatitude - minLatitude);
		int longitude_diff = Math.abs(maxLongitude - minLongitude);
		mMapView.getController().zoomToSpan(latitude_diff, longitude_diff);
		// animate to the Span
		mMapView.getController().animateTo(
				new GeoPoint((maxLatitude + minLatitude) / 2,
						(maxLongitude + minLongitude) / 2));

	}

	/**
	 * Each call adds a separate MyItemizedOverlay holding one item. Callers must clear the list
	 * themselves to avoid stacking markers.
	 */
	private void AddOverlay(final double point_lat, final double point_lng,
			String header, String title, int ImageID) {
		List<Overlay> mapOverlays = this.mMapView.getOverlays();
		for (Overlay itemizedoverlay : mapOverlays) {
			if (itemizedoverlay instanceof BalloonItemizedOverlay) {
				((BalloonItemizedOverlay) itemizedoverlay).hideBalloon();
			}
		}
		Drawable drawable = this.getResources().getDrawable(ImageID);
		MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(drawable,
				mMapView);
		// Degrees are scaled by 1E6 and truncated to int microdegrees, so -73.5 becomes -73500000.
		GeoPoint point = new GeoPoint((int) (point_lat * 1E6),
				(int) (point_lng * 1E6));
		OverlayItem overlayItem = new OverlayItem(point, header, title);
		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);
	}

	private void RefreshFavorites() {
		// setChecked calls onCheckedChanged only when the state actually changes. The flag makes
		// that call a no-op.
		IsLoading = true;
		ICD action = this.ICDList.get(SelectedICDIndex);
		if (action.Favorite == 1) {
			this.mStarred.setChecked(true);
		} else {
			this.mStarred.setChecked(false);
		}

		// The navigation panel is shown here, so it becomes visible once the first record has
		// loaded.
		pnlNavigation.setVisibility(View.VISIBLE);
		IsLoading = false;
	}

	private String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
		}
		return outputStream.toString();
	}
}
