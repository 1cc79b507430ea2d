package com.lorritix.pianostave.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * Picks a point on the map: the map follows the device location, the address is typed in. Submit
 * returns "address", "latitude" and "longitude"; back returns nothing.
 */
public class ChooseMapPointActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView submitText;

	/**
	 * Reports location fixes to locationReceiver from start in onCreate until stop in onDestroy.
	 */
	LocationClient locationClient;
	public LocationReceiver locationReceiver = new LocationReceiver();
	private MapView mapView;
	private BaiduMap baiduMap;
	private MyLocationConfiguration.LocationMode locationMode;
	/**
	 * Set to true on every fix after the first, whatever the user does with the map; it is not
	 * tied to map gestures.
	 */
	boolean userMoved = false; // 判断是否移动过地图
	boolean firstLocation = true; // 判断是否是第一次定位
	/**
	 * Read by the submit handler; it stays null until the first fix, and in that case empty
	 * coordinates are returned.
	 */
	private BDLocation lastLocation; // 保存最后一次定位
	
	private Context context;
	private TextView addressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.activity_choose_map);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		submitText = (TextView) findViewById(R.id.submit);
		submitText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 把选择的地址传给上级页面
				Intent intent = new Intent();
				intent.putExtra("address", addressText.getText().toString());
				if (lastLocation != null) {
					// Coordinates are returned as strings made with string concatenation, not as
					// doubles, so the caller must parse them.
					intent.putExtra("latitude", lastLocation.getLatitude() + "");
					intent.putExtra("longitude", lastLocation.getLongitude() + "");
				} else {
					intent.putExtra("latitude", "");
					intent.putExtra("longitude", "");
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		if (!userMoved) {
		}

		addressText = (TextView) findViewById(R.id.name);
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// Hides the map view's third child view; this depends on the child order the MapView
		// builds.
		mapView.getChildAt(2).setVisibility(View.GONE);

		// The location layer must be on before setMyLocationData, otherwise the location points
		// sent to it are not shown.
		baiduMap.setMyLocationEnabled(true);

		locationMode = MyLocationConfiguration.LocationMode.NORMAL;

		// 定位
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationReceiver);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a fix about every second, so onReceiveLocation keeps
		// running and keeps lastLocation current.
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void initView() {

	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// mapView is set to null in onDestroy, so a fix that arrives late is dropped here
			// instead of touching a destroyed map.
			if (location != null && mapView != null) {
				lastLocation = location;
				MyLocationData data = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 设置定位数据的精度信息，单位：米
						.direction(0).latitude(location.getLatitude())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.longitude(location.getLongitude()).build();
				// 设置定位数据, 只有先允许定位图层后设置数据才会生效
				baiduMap.setMyLocationData(data);
				if (!firstLocation) {
					userMoved = true;
				}
				// Only the first fix moves the map to the device's position; later fixes update
				// the location marker but leave the view where it is.
				if (firstLocation) {
					firstLocation = false;
					LatLng latLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLng(latLng);
					// 移动地图到某经纬度
					baiduMap.animateMapStatus(update);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
	}


	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped and the listener removed before the map is destroyed, so no
		// fix tries to reach the map after it is gone.
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationReceiver);
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

}
