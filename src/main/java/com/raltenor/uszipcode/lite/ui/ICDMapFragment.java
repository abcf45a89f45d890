/*
 * Shows a list of ICD records on a Google MapView with one marker per record, optional zip-border
 * shapes and a current-location marker, then zooms and centers the map to fit them all. The list
 * arrives through setICDList and the map view through onCreateView. Both must exist before
 * LoadData, RefreshData or SetCurrentLocation, because each of these ends in LoadDetails, which
 * rebuilds every overlay from ICDList. Tapping a marker calls onMapClick, which finds the record
 * by location code and passes it to ViewICD. ViewICD then opens a list or viewer activity, or
 * updates an attached viewer fragment.
 */
package com.raltenor.uszipcode.lite.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.database.ICDPass;
import com.raltenor.uszipcode.lite.phone.ICDListActivity;
import com.raltenor.uszipcode.lite.phone.ICDViewerActivity;
import com.raltenor.uszipcode.lite.util.AnalyticsUtils;
import com.raltenor.uszipcode.lite.util.UIUtils;
import com.raltenor.uszipcode.lite.util.Util;
import com.raltenor.uszipcode.map.BalloonItemizedOverlay;
import com.raltenor.uszipcode.map.MyItemizedOverlay;

import java.util.List;

public class ICDMapFragment extends Fragment implements OnMapClickListener {
	


	private ICDViewerFragment icdViewerFragment;
	private static final String TAG = "ICDMapFragment";

	protected List<ICD> ICDList;
	protected int Type;
	protected int SelectedICDKey;
	protected int SelectedICDIndex;
	protected int ICDKey;
	protected boolean DetailMode;
	/**
	 * Current location in degrees. A value of 0 in either coordinate means no location, so no
	 * marker is drawn for it and it is left out of the zoom box.
	 */
	private double lat=0,lng=0;
	private ICDListFragment.ListType listtype;
	private DBManager.SourceType viewType;
    private MapView mMapView;
	private  String Condition;
	private  String Sort;
	private  String Title;
	public ICDMapFragment() {
        // Required empty public constructor
    }
     /**
      * Each call rebuilds every overlay, so updating the location redraws the whole map.
      */
     public void SetCurrentLocation(double loc_lat,double loc_lng){
    	 lat=loc_lat;
    	 lng=loc_lng;
    	 RefreshData();    	 
     }
	
    public void LoadData(int _type, String _condition, String _sort, String _title,
			DBManager.SourceType _sourcetype,ICDListFragment.ListType _listtype, boolean _detailmode,int _selectedicdkey,boolean IsHold) {
		
		Type = _type;
		Condition = _condition;
		Sort = _sort;
		Title = _title;
		viewType = _sourcetype;
		SelectedICDKey = _selectedicdkey;
		DetailMode = _detailmode;
		this.listtype=_listtype;
		RefreshData();
        System.out.println("load data ICD Key=" + _selectedicdkey);
        // LoadDetails does not read SelectedICDKey, so setting it after RefreshData changes only
        // later reads. A held load clears the selection to 0.
        if (!IsHold)
            SelectedICDKey =_selectedicdkey;
        else
            SelectedICDKey=0;
        System.out.println("activity created ICD Key=" + SelectedICDKey);

	}

	public void RefreshData() {
		LoadDetails(Condition, Sort, viewType);
		
	}

	public void SetDetailsViewer(ICDViewerFragment icdViewerFragment) {
		
	}
    
	
	
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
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
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_icdmap, container, false);
        mMapView = (MapView) root.findViewById(R.id.Mapview);
        // Any stored MapType other than the default "1" switches the map to satellite imagery.
        if (!Util.getSharedString(getActivity(), "MapType", "1").equals("1"))
            mMapView.setSatellite(true);
        mMapView.setBuiltInZoomControls(true);

        return root;
        
	}

     



	private void ViewICD(ICD action,int position) {
        // Read from the hosting activity's intent and forwarded unchanged in the non-quick-list
        // branches.
        boolean DistanceCondition = getActivity().getIntent().getBooleanExtra("DistanceCondition",false);
        // Publishes the current list through the static ICDPass.ICDList field before any branch
        // runs.
        ICDPass.ICDList=ICDList;
        if(listtype==ICDListFragment.ListType.HistoryQuickList)
            AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Access", "Click", "History", 0);
        else if(listtype==ICDListFragment.ListType.FavoritesQuickList)
            AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Access", "Click", "Favorites", 0);
        // Quick lists always open ICDListActivity, even on phones. Unlike the other branches, they
        // pass no location or DistanceCondition extras.
        if (listtype==ICDListFragment.ListType.FavoritesQuickList||listtype==ICDListFragment.ListType.HistoryQuickList){
            Intent intent = new Intent(getActivity(), ICDListActivity.class);
            intent.putExtra("DetailMode", 1);
            // The "ICDKey" extra carries the parent key; the record's own key goes in
            // "SelectedKey".
            intent.putExtra("ICDKey", action.Parent);
            intent.putExtra("SelectedIndex", position);
            intent.putExtra("SelectedKey", action.ICDKey);
            intent.putExtra("Condition", Condition);
            intent.putExtra("Title", Title);
            intent.putExtra("Sort", Sort);
            intent.putExtra("Type", Type);
            startActivity(intent);
            System.out.println("embeded");
        }else{
    	// With no viewer fragment attached, a Honeycomb tablet gets ICDListActivity and any other
    	// device gets ICDViewerActivity, both with the same extras.
    	if (icdViewerFragment == null) {
            if (UIUtils.isHoneycombTablet(getActivity())) {

                Intent intent = new Intent(getActivity(), ICDListActivity.class);
                intent.putExtra("DetailMode", 1);
                intent.putExtra("ICDKey", action.Parent);
                intent.putExtra("SelectedIndex", position);
                intent.putExtra("SelectedKey", action.ICDKey);
                intent.putExtra("Condition", Condition);
                intent.putExtra("Title", Title);
                intent.putExtra("Sort", Sort);
                intent.putExtra("Type", Type);
                intent.putExtra("Lat", lat);
                intent.putExtra("Lng", lng);
                intent.putExtra("DistanceCondition",DistanceCondition);
                startActivity(intent);


            } else {
                Intent intent = new Intent(getActivity(), ICDViewerActivity.class);
                intent.putExtra("DetailMode", 1);
                intent.putExtra("ICDKey", action.Parent);
                intent.putExtra("SelectedIndex", position);
                intent.putExtra("SelectedKey", action.ICDKey);
                intent.putExtra("Condition", Condition);
                intent.putExtra("Title", Title);
                intent.putExtra("Sort", Sort);
                intent.putExtra("Type", Type);
                intent.putExtra("Lat", lat);
                intent.putExtra("Lng", lng);
                intent.putExtra("DistanceCondition",DistanceCondition);
                startActivity(intent);
               
            }
    	} else {
    		 // An attached viewer is updated in place: it gets the location first, then the
    		 // selection. No activity is started.
    		 icdViewerFragment.SetCurrentLocation(lat,lng);
    		 icdViewerFragment.SetArguments(action.ICDKey, position, 1, action.LocationCode,1,Condition,Sort);
        
    	}
        }

	}


	public void setICDList(List<ICD> list) {
		ICDList = list;
	}


	private void LoadDetails(String _Condition, String _Sort, DBManager.SourceType source) {
		viewType = source;
		Condition = _Condition;
		Sort = _Sort;	

		// Clears every overlay, including border overlays and the current-location marker, so the
		// map shows only what this pass adds.
		if (!mMapView.getOverlays().isEmpty()) {
			mMapView.getOverlays().clear();
			mMapView.invalidate(); // force to redraw
		}
		// A location exactly on the equator or prime meridian is treated as absent by this check.
		if (lat!=0&&lng!=0)
			AddOverlay(lat, lng, "Current Location", "", Util.GetMyLocMapIcon(getActivity()));

		for (int ia = 0; ia < ICDList.size(); ia++) {
			ICD icd = ICDList.get(ia);
			
			// Borders are drawn unless the "ZipBorder" preference is set to false; it defaults to
			// true.
			if (Util.getSharedBoolean(getActivity(), "ZipBorder", true)) {
				Util.AddBorderOverlay(getActivity(), icd, icd.Border,
						mMapView);
			}

			// The marker title is always the LocationCode, which onMapClick later matches. The
			// snippet is the zip type name in the full version and the city name otherwise.
			if (Util.ISFullversion(getActivity()))
				AddOverlay(icd.Lat, icd.Lng, icd.LocationCode,
						icd.ZipTypeName, Util.GetLocMapIcon(getActivity()));
			else
				AddOverlay(icd.Lat, icd.Lng, icd.LocationCode, icd.CityName,
						Util.GetLocMapIcon(getActivity()));
		}

		// Redraws after all markers are added, then fits the view to them.
		mMapView.invalidate(); // force to redraw
		centerOverlays();

	}



	public void centerOverlays() {
		int point_lat;
		int point_lon;
		int minLatitude = Integer.MAX_VALUE;
		int maxLatitude = Integer.MIN_VALUE;
		int minLongitude = Integer.MAX_VALUE;
		int maxLongitude = Integer.MIN_VALUE;
		for (int ia = 0; ia < ICDList.size(); ia++) {
			// Degrees become integer microdegrees for GeoPoint; for example, 40.7128 becomes
			// 40712800.
			point_lat = (int) (ICDList.get(ia).Lat * 1e6);
			point_lon = (int) (ICDList.get(ia).Lng * 1e6);

			maxLatitude = Math.max(point_lat, maxLatitude);
			minLatitude = Math.min(point_lat, minLatitude);
			maxLongitude = Math.max(point_lon, maxLongitude);
			minLongitude = Math.min(point_lon, minLongitude);
			int p_lat;
			int p_lng;
			// border points are "lng,lat" pairs separated by '#'
			String[] point_desc = ICDList.get(ia).Border.split("#");

			// The last '#'-separated entry is not read. Each entry is read as "lng,lat", so
			// "-73.9,40.7" gives p_lat 40700000 and p_lng -73900000. An entry without a comma, or
			// a non-number, throws.
			for (int ib = 0; ib < point_desc.length - 1; ib++) {
				p_lat = (int) (Double.parseDouble(point_desc[ib].split(",")[1]) * 1e6);
				p_lng = (int) (Double.parseDouble(point_desc[ib].split(",")[0]) * 1e6);
				maxLatitude = Math.max(p_lat, maxLatitude);
				minLatitude = Math.min(p_lat, minLatitude);
				maxLongitude = Math.max(p_lng, maxLongitude);
				minLongitude = Math.min(p_lng, minLongitude);
			}
		}
		// The current location widens the box only when both coordinates are nonzero, the same
		// test LoadDetails uses.
		point_lat = (int) (lat * 1e6);
		point_lon = (int) (lng * 1e6);
		if (lat != 0 && lng != 0) {
			maxLatitude = Math.max(point_lat, maxLatitude);
			minLatitude = Math.min(point_lat, minLatitude);
			maxLongitude = Math.max(point_lon, maxLongitude);
			minLongitude = Math.min(point_lon, minLongitude);
		}
		// Nothing to show: the box is still empty, and the map is left as it is.
		if (maxLatitude < minLatitude) return;
		// The span is the box size in microdegrees and the center is the midpoint. For latitudes
		// 40000000 and 41000000, the span is 1000000 and the center is 40500000. A single point
		// gives a span of 0.
		mMapView.getController().zoomToSpan(
				Math.abs(maxLatitude - minLatitude),
				Math.abs(maxLongitude - minLongitude));
		mMapView.getController().animateTo(
				new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude
						+ minLongitude) / 2));
	}

	private void AddOverlay(double point_lat, double point_lng,
			String address, String caption, int ImageID) {
		List<Overlay> mapOverlays = mMapView.getOverlays();
		// clear balloon overlay layer
		for (Overlay overlay : mapOverlays) {
			if (overlay instanceof BalloonItemizedOverlay<?>) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}	
		}
		Drawable drawable = getResources().getDrawable(ImageID);
		// Each point gets its own single-item overlay that reports taps back to this fragment
		// through onMapClick.
		MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(drawable,
				mMapView);
		itemizedOverlay.setOnMapClickListener(this);
		GeoPoint point = new GeoPoint((int) (point_lat * 1E6),
				(int) (point_lng * 1E6));
		OverlayItem overlayItem = new OverlayItem(point, address, caption);
		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);
	}

	public void onListItemClick(ListView parent, View view, int position, long id) {
		// The position must be a valid index into ICDList.
		ViewICD(ICDList.get(position),position);

	}

	@Override
	public void onMapClick(String Code) {
		for (int i = 0; i < ICDList.size(); i++) {
			ICD action = ICDList.get(i);
			// The reference check also matches when both the code and the LocationCode are null.
			// Only the first matching record is opened; a code with no match does nothing.
			if (action.LocationCode == Code
					|| (action.LocationCode != null && action.LocationCode.equals(Code))) {
				ViewICD(action,i);
				break;
			}
		}
	}

}
