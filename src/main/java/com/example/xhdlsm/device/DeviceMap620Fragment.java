/*
 * Shows one device's location on an AMap 2D map view, with a marker and a small popup. setData
 * stores the coordinates, install type and pole name in the fragment arguments. onCreateView reads
 * them back, inflates the layout and forwards onCreate to the MapView. initMap then converts the
 * GPS point, adds a marker whose icon colour follows the install type, and centres the camera
 * there. popInit builds a popup that a marker tap shows with the pole name, and tapping the popup
 * text opens the MapUtil dialog for the same point. Lifecycle callbacks are forwarded to the
 * MapView, which needs them to draw and to release its resources.
 */
package com.example.xhdlsm.device;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.example.util.LogUtils;
import com.example.xhdlsm.R;
import com.example.xhdlsm.map.MapUtil;

import java.lang.ref.WeakReference;

public class DeviceMap620Fragment extends Fragment {
	private DeviceMessageActivity2 activity1;
	private DeviceMessageActivity620 activity;
	private AMap aMap;
	private MapView mapView;
	/**
	 * Default pixel sizes used for the popup offset until getAndroiodScreenProperty reads real
	 * display metrics from a non-null DeviceMessageActivity620.
	 */
	private int screenWidth=1080;
	private int screenHeight=1920;
	private String TAG = "DeviceMapFragment";
	private Context mContext;
	private String workDesStr;
	private double latitude;
	private double longitude;
	private int installType;
	private String poleName;
	private View view;
	private MapUtil mapUtil;
	private PopupWindow popupWindow;
	/**
	 * Set when the fragment becomes visible and cleared when it is hidden again; only
	 * setUserVisibleHint reads or writes it.
	 */
	private boolean hasStarted = false;
	public void setActivity(DeviceMessageActivity2 activity1) {
		this.activity1 = new WeakReference<DeviceMessageActivity2>(activity1).get();
		getAndroiodScreenProperty();
	}
	public void setActivity(DeviceMessageActivity620 activity) {
		// Reads the screen size at once, so the popup offset uses the real display rather than the
		// 1080x1920 defaults.
		this.activity = new WeakReference<DeviceMessageActivity620>(activity).get();
		getAndroiodScreenProperty();
	}
	/**
	 * Longitude comes first here, but LatLng takes latitude first. The shown values are kept in
	 * the arguments, so a fragment the system recreates gets them back.
	 */
	public void setData(double longitude, double latitude, String workDesStr,int installType, String poleName) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.workDesStr = workDesStr;
		this.installType = installType;
		this.poleName = poleName;
		Bundle args = new Bundle();
		args.putDouble("longitude", longitude);
		args.putDouble("latitude", latitude);
		args.putInt("installType", installType);
		args.putString("poleName", poleName);
		setArguments(args);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// getArguments() is null unless setData ran before the view is created, so setData must be
		// called first.
		longitude = getArguments().getDouble("longitude");
		latitude = getArguments().getDouble("latitude");
		installType = getArguments().getInt("installType");
		poleName = getArguments().getString("poleName");
		// A fragment the system recreates never had setActivity called, so the host is recovered
		// here for the icon, popup and MapUtil code that use it.
		if (activity == null && getActivity() instanceof DeviceMessageActivity620) {
			setActivity((DeviceMessageActivity620) getActivity());
		}
        view = inflater.inflate(R.layout.fg_devicemap, container, false);

		mapView = (MapView) view.findViewById(R.id.devicemap);
		// The MapView must receive onCreate, with the saved state, before getMap is used in
		// initMap.
		mapView.onCreate(savedInstanceState);
		initMap();
		popInit();
		return view;
	}

	private void initMap() {
		// initMap also runs from setUserVisibleHint, so an existing map object is reused.
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		// Converts the stored raw GPS reading into the coordinate system the AMap map draws in, so
		// the marker lands on the right spot.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		MarkerOptions mo = new MarkerOptions();
		// Centres the icon on the point instead of placing its bottom edge there.
		mo.anchor(0.5f,0.5f);
		LatLng center = new LatLng(latitude, longitude);
		center = converter.coord(center)
				// 需要转换的坐标点
				// 执行转换操作
				.convert();
		mo.position(center);

		LogUtils.d(TAG,"installType = "+installType);
		// Install type 2 gets the red icon, 1 the green one, and any other value the gray one.
		if(installType == 2) {
			BitmapDescriptor markerIcon2 = BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.layout_map_icon_red, mapView, false));
			mo.icon(markerIcon2);
		}else if(installType == 1){
			BitmapDescriptor markerIcon1 = BitmapDescriptorFactory.fromView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_map_icon_green, mapView, false));
			mo.icon(markerIcon1);
		}else {
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_map_icon_gray, mapView, false));
			mo.icon(markerIcon);
		}
		if (aMap != null) {
			// Each call adds a new marker, and changeLatLng moves the camera to the point without
			// changing the zoom.
			aMap.addMarker(mo);
			CameraUpdate update = CameraUpdateFactory.changeLatLng(center);
			aMap.moveCamera(update);
			aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
				/**
				 * 点击marker标点回调方法。
				 */
				@Override
				public boolean onMarkerClick(Marker marker) {
					LogUtils.d(TAG, "marker.getObject():"+marker.getObject());

					// The anchor is a new view that is never attached, so the x and y offsets
					// decide where the popup appears. On a 1080x1920 screen at density 3.0, x is
					// 540 and y is 960 - 150 = 810.
					final View anchor = new View(getActivity());
					try {
						// Shows only if popInit built the popup, it is not already showing and the
						// host activity is still alive; any exception is logged and swallowed.
						if (popupWindow != null && !popupWindow.isShowing()&& !activity.isFinishing()&& !activity.isDestroyed()) {
							if (popupWindow != null) {
								popupWindow.showAsDropDown(anchor, screenWidth/2, screenHeight/2 - dip2px(activity, 50));
								if (popupWindow != null) {
									TextView poptitle = (TextView) popupWindow.getContentView().findViewById(R.id.poptitle);
									poptitle.setText(poleName);
								}
							}
						}
					} catch(Exception e) {
						LogUtils.e(TAG, "onMarkerClick Exception:" + e.toString());
					}
					// Returning false leaves the map's default marker handling in place after the
					// popup is shown.
					return false;
				}
			});
		}
	}
	
	public void onClick(View v) {
		int viewId = v.getId();
	}


	class MapMarkerClickListener implements AMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			LogUtils.v("66666",marker.getId());
			return true;
		}
	}
	private void popInit() {
		// A latitude or longitude of zero or below builds no popup, so marker taps then show
		// nothing.
		if (latitude <= 0 || longitude <= 0)
			return;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_layout2, null);
		TextView textView = (TextView)view.findViewById(R.id.popmap);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MapUtil is created on the first tap and reused for later ones.
				if (mapUtil==null){
					mapUtil = new MapUtil(activity);
				}
				mapUtil.showMapDialog(latitude,longitude);
			}
		});
		// Width is 120dp converted to pixels, for example 240 at density 2.0, and height wraps the
		// content.
		popupWindow = new PopupWindow(view, dip2px(getActivity(), 120.00f),ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background set and outside touches allowed, a tap outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_pop));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * Rounds to the nearest pixel: 50dp at density 3.0 gives 150.5, which is truncated to 150.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible reruns initMap, which adds another marker and recentres the camera.
		if (isVisibleToUser){
			hasStarted = true;
			initMap();
		}else {
			if (hasStarted){
				hasStarted = false;

			}
		}
	}

	/**
	 * The MapView must get onResume, onPause, onSaveInstanceState and onDestroy from its host to
	 * keep drawing and to free its resources.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	public void getAndroiodScreenProperty() {
		// With no DeviceMessageActivity620 set, the previous or default sizes stay in place.
		if (activity!= null) {
			WindowManager wm =  (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			int width = dm.widthPixels;        // 屏幕宽度（像素）

			int height = dm.heightPixels;          // 屏幕高度（像素）

			float density = dm.density;           // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）

			int densityDpi = dm.densityDpi;        // 屏幕密度（每寸像素：120/160/240/320）

			screenWidth = (int) (width / density);  // 屏幕宽度(dp)

			screenHeight = (int) (height / density);// 屏幕高度(dp)

			// The dp values above are overwritten, so the fields end up in pixels, which is the
			// unit the showAsDropDown offsets use.
			screenWidth = dm.widthPixels;
			screenHeight= dm.heightPixels;
		}

	}
}
