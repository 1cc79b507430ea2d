/*
 * Shows a target place on a Baidu map next to the device's own live position. initView fills the
 * name, sets up the map's my-location layer, starts a LocationClient that reports to
 * MyLocationListenner, and places a marker at the Longitude/Latitude extras, closing the screen if
 * they are not both positive. The listener keeps curLocation current and pans the map only on the
 * first fix. The two buttons pan back to the target or to the latest fix. MapView and the client
 * follow the activity lifecycle through onPause, onResume and onDestroy.
 */
package com.lorritix.pianostave.activity.map;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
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
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_look_baidu_map)
public class LookBaiduMapActivity extends BaseActivity {

	LocationClient mLocClient;  
    boolean isFirstLoc = true;// 是否首次定位  
	public MyLocationListenner myListener;
	BaiduMap mBaiduMap;
	private ImageButton back;
	//定位图标  
    private BitmapDescriptor mCurrentMarker;  
    //当前定位模式  
    private  LocationMode mCurrentMode;
	
	/**
	 * Icon for the target marker; mCurrentMarker is the icon drawn for the device's own position.
	 */
	private BitmapDescriptor locationMark;
    
    @ViewById(R.id.bmapView)
	MapView  mMapView;
    
    /**
     * Supplied by the launching intent. initOverlay and loclMarkCLick accept the pair only when
     * both values are strictly greater than zero, so a field left at its default 0.0 fails the
     * check.
     */
    @Extra
    double Longitude;
    @Extra
    double Latitude;
    
    @Extra
    String Name;
    
    /**
     * Most recent fix written by the listener; it stays null until the first callback, so gpsClick
     * does nothing before then.
     */
    private BDLocation curLocation;
    
    @ViewById
    ImageView loclMark;
  
    @ViewById
    ImageView gps;
    
    @ViewById
    TextView name;
    
    @Override
    @AfterViews
	public void initView() {
  
    	if (Name != null)
		name.setText(Name);

    	myListener = new MyLocationListenner();
    	
    	mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo);

    	locationMark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);

    	// The map is taken from the view before the my-location layer is enabled and configured;
    	// the listener later writes into this same BaiduMap.
    	mBaiduMap = mMapView.getMap();
    	//隐藏地图控件的第三个子视图  
    	mMapView.getChildAt(2).setVisibility(View.GONE);
    	mBaiduMap.setMyLocationEnabled(true);  
    	mCurrentMode = LocationMode.NORMAL;  
    	mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

    	// The listener is registered before start() so it is in place when reports begin.
    	mLocClient = new LocationClient(this);  
    	mLocClient.registerLocationListener(myListener);  
    	LocationClientOption option = new LocationClientOption();  
    	//打开GPS  
    	option.setOpenGps(true);  
    	//设置坐标类型  
    	option.setCoorType("bd09ll"); 
    	//设置扫描间隔时间，1000 ,定位的频率
    	option.setScanSpan(1000);
    	//包含地址信息
    	option.setAddrType("all");
    	mLocClient.setLocOption(option);  
    	mLocClient.start(); 
    	
    	// When the coordinates fail the check, initOverlay calls finish(), but super.initView()
    	// below still runs.
    	initOverlay();
    	
    	super.initView();
    }
    
	private void initOverlay() {  
        // 添加目标位置标记  
        if (Longitude > 0 && Latitude > 0) {
        	LatLng ll = new LatLng(Latitude, Longitude);
        	OverlayOptions ooA = new MarkerOptions().position(ll).icon(locationMark).zIndex(1).draggable(true);
        	// 在地图上添加Marker，并显示  
        	mBaiduMap.addOverlay(ooA);  
        } else {
        	alertMessage("经纬度错误");
        	finish();
        }
    }  
  
    @Override  
    protected void onPause() {  
        mMapView.onPause();  
        super.onPause();  
    }  
  
    @Override  
    protected void onResume() {  
        mMapView.onResume();  
        super.onResume();  
    }  
  
    @Override  
    protected void onDestroy() {  
        // Stops the periodic location reports before the map view is torn down.
        mLocClient.stop();  
        mMapView.onDestroy();  
        super.onDestroy();  
    }  

    /** 
     * 定位SDK监听函数 
     */  
    public class MyLocationListenner implements BDLocationListener {  
  
        @Override  
        public void onReceiveLocation(BDLocation location) {  
            //map view 销毁后不在处理新接收的位置  
            if (location == null || mMapView == null)  
                return;  
            curLocation = location;
            Point point = new Point(0, 0);
            Projection projection = mBaiduMap.getProjection();
            LatLng fromScreenLocation = projection.fromScreenLocation(point);
            
            // Feeds the fix's radius in as accuracy, so the icon and its accuracy circle move on
            // every report.
            MyLocationData locData = new MyLocationData.Builder()  
            .accuracy(location.getRadius())  
            // 方向固定为0  
            .direction(0)  
            .latitude(location.getLatitude())  
            .longitude(location.getLongitude())
            .build();  
            mBaiduMap.setMyLocationData(locData);  
            // Only the first fix pans the camera. Later fixes move the icon without recentering,
            // so a user who has scrolled away is not pulled back on every report.
            if (isFirstLoc) {  
            	isFirstLoc = false;  
                LatLng ll = new LatLng(location.getLatitude(),  
                        location.getLongitude());  
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);  
                mBaiduMap.animateMapStatus(u);  
            }  
        }  
  
        @Override
        public void onReceivePoi(BDLocation poiLocation) {  
        }
    }
    
    /**
     * Pans back to the target marker. It uses the same positive-coordinates check as initOverlay,
     * but here a failure only shows the message and the screen stays open.
     */
    @Click(R.id.loclMark)
    public void loclMarkCLick() {
    	if (Longitude > 0 && Latitude > 0) {
    		LatLng ll = new LatLng(Latitude, Longitude);
    		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);  
    		mBaiduMap.animateMapStatus(u);  
    	} else{
    		alertMessage("经纬度错误");
    	}
    }
    
    @Click(R.id.gps)
    public void gpsClick() {
    	if (curLocation != null) {
    		LatLng ll = new LatLng(curLocation.getLatitude(),  
                    curLocation.getLongitude());  
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);  
            mBaiduMap.animateMapStatus(u);  
    	}
    }
}
