/*
 * Shows a destination on a Baidu map together with the device's live position. The destination
 * comes from the Longitude, Latitude and Name intent extras, which onCreate reads before initView
 * and marker setup use them. A LocationClient feeds MapLocationListener, which records the latest
 * fix, updates the my-location dot and centers the map on the first fix. Two buttons later
 * re-center the map on the destination or on that last fix. The map view follows the activity
 * lifecycle, and onDestroy stops location updates before destroying the map.
 */
package com.lorritix.piano.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class LookBaiduMapActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private ImageButton backButton;
	private ImageView gpsView;
	private ImageView locMarkView;
	private MapView mapView;
	private BaiduMap baiduMap;
	private BDLocation lastLocation;

	LocationClient locationClient;
	private MyLocationConfiguration.LocationMode locationMode;
	public MapLocationListener locationListener = new MapLocationListener();
	boolean firstFix = true;
	private BitmapDescriptor locationIcon;
	private BitmapDescriptor markerIcon;

	private String placeName;
	private String longitude;
	private String latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_look_baidu_map);
		this.longitude = getIntent().getStringExtra("Longitude");
		this.latitude = getIntent().getStringExtra("Latitude");
		this.placeName = getIntent().getStringExtra("Name");
		initView();

		locationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		markerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// Hides the map view's child at index 2; which control that is depends on the map SDK's
		// child order.
		mapView.getChildAt(2).setVisibility(View.GONE);
		baiduMap.setMyLocationEnabled(true);

		locationMode = MyLocationConfiguration.LocationMode.NORMAL;

		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, true, locationIcon));

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(this.locationListener);

		// Requests GPS, coordinates in the bd09ll system used by the Baidu map, a fix every 1000
		// ms and full address data.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();

		// Runs after markerIcon is built, because the marker uses that icon.
		addDestinationMarker();
	}

	@Override
	public void initView() {
		this.backButton = ((ImageButton) findViewById(R.id.back));
		this.titleView = ((TextView) findViewById(R.id.name));
		if (this.placeName != null) {
			this.titleView.setText(this.placeName);
		}
		this.locMarkView = ((ImageView) findViewById(R.id.loclMark));
		this.gpsView = ((ImageView) findViewById(R.id.gps));

		this.backButton.setOnClickListener(this);
		this.locMarkView.setOnClickListener(this);
		this.gpsView.setOnClickListener(this);
	}

	/**
	 * Adds a draggable marker only when both coordinate extras are present and non-empty. The
	 * strings are parsed as latitude and longitude, and a non-numeric value makes parseDouble
	 * throw NumberFormatException.
	 */
	private void addDestinationMarker() {
		if ((this.longitude != null) && (this.latitude != null)
				&& (!this.longitude.equals(""))
				&& (!this.latitude.equals(""))) {
			LatLng geoPoint = new LatLng(Double.parseDouble(this.latitude),
					Double.parseDouble(this.longitude));

			MarkerOptions options = new MarkerOptions().position(geoPoint)
					.icon(this.markerIcon).zIndex(1).draggable(true);

			this.baiduMap.addOverlay(options);
		}
	}

	protected void onPause() {
		this.mapView.onPause();
		super.onPause();
	}

	protected void onResume() {
		this.mapView.onResume();
		super.onResume();
	}

	protected void onDestroy() {
		// The location client is stopped before the map view is destroyed, which ends the updates
		// aimed at the map.
		this.locationClient.stop();
		this.mapView.onDestroy();

		super.onDestroy();
	}

	public void onClick(View view) {
		MapStatusUpdate update = null;
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.loclMark:
			// Uses the same presence check as addDestinationMarker, so this button does nothing
			// when the destination extras are missing.
			if ((this.longitude != null) && (this.latitude != null)
					&& (!this.longitude.equals(""))
					&& (!this.latitude.equals(""))) {
				update = MapStatusUpdateFactory.newLatLng(new LatLng(Double
						.parseDouble(this.latitude), Double
						.parseDouble(this.longitude)));
				this.baiduMap.animateMapStatus(update);
			}
			break;
		case R.id.gps:
			// lastLocation stays null until the first fix arrives, so this button does nothing
			// before then.
			if (this.lastLocation != null) {
				update = MapStatusUpdateFactory.newLatLng(new LatLng(
						this.lastLocation.getLatitude(), this.lastLocation
								.getLongitude()));
				this.baiduMap.animateMapStatus(update);
			}
			break;
		}
	}

	/**
	 * Receives every fix the client reports, one every 1000 ms while the client is started.
	 */
	public class MapLocationListener implements BDLocationListener {
		public MapLocationListener() {
		}

		public void onReceiveLocation(BDLocation location) {
			if ((location != null) && (mapView != null)) {
				// Kept for the gps button, which re-centers the map on it.
				lastLocation = location;

				baiduMap.getProjection().fromScreenLocation(new Point(0, 0));

				// Accuracy comes from the fix radius; direction is always 0.
				MyLocationData data = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(0.0F)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(data);

				// center the map on the first location fix only
				if (firstFix) {
					firstFix = false;
					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLng(new LatLng(location.getLatitude(),
									location.getLongitude()));
					baiduMap.animateMapStatus(update);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
