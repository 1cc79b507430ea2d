/*
 * A map-list item that shows one PianoMapInfo entry: cover, type icon, video and auth badges,
 * name, price range, and distance from the current position. Tapping it opens the music detail
 * screen for type 1 entries and the teacher detail screen otherwise. loadData writes the distance
 * text it displays back into pianoMapInfo.distance, so other code reading that field sees the same
 * string, or "0" when no distance could be computed.
 */
package com.lorritix.pianostave.views.find.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.piano.MusicDetailActivity_;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.GPSUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_item_study_map)
public class ItemStudyMapView extends RelativeLayout{

	@ViewById(R.id.yue)
	ImageView yue;
	@ViewById(R.id.typeIcon)
	ImageView typeIcon;
	@ViewById(R.id.price)
	TextView price;
	@ViewById(R.id.mapCover)
	ImageView mapCover;
	@ViewById(R.id.isMovices)
	ImageView isMovices;
	@ViewById(R.id.distance)
	TextView distance;
	@ViewById(R.id.name)
	TextView name;
	@ViewById(R.id.dingwei)
	ImageView dingwei;
	@ViewById(R.id.isAuth)
	ImageView isAuth;

	/**
	 * Kept so rootViewClick can choose the target screen from Type and pass Creator or the entry
	 * itself.
	 */
	PianoMapInfo pianoMapInfo;
	
	public ItemStudyMapView(Context context) {
		super(context);
	}

	/**
	 * Type 1 covers load through the second loader and all other types through the first. The last
	 * two arguments are the viewer's current coordinates.
	 */
	public void loadData(PianoMapInfo pianoMapInfo,BitmapLoader mapHorizontaBitmapLoader,
							BitmapLoader mapHorizontaBitmapLoaderType1,
							double nowLatitude,double nowlongitude){
		this.pianoMapInfo=pianoMapInfo;
		
		if(pianoMapInfo.HasVedio){
			isMovices.setVisibility(View.VISIBLE);
		}else{
			isMovices.setVisibility(View.GONE);
		}
		
		if(pianoMapInfo.Type==1){
			mapHorizontaBitmapLoaderType1.displayImage(pianoMapInfo.Cover, mapCover);
			typeIcon.setBackgroundResource(R.mipmap.map_type_1);
		}else{
			mapHorizontaBitmapLoader.displayImage(pianoMapInfo.Cover, mapCover);
			typeIcon.setBackgroundResource(R.mipmap.map_type_2);
		}
		
		if(pianoMapInfo.IsAuth){
			isAuth.setImageResource(R.mipmap.ranking_list_vip);
			isAuth.setVisibility(View.VISIBLE);
		}else{
			isAuth.setVisibility(View.GONE);
		}
		
		if(pianoMapInfo.IsCanOrder){
			yue.setVisibility(View.GONE);
		}else{
			yue.setVisibility(View.GONE);
		}
		
		name.setText(pianoMapInfo.Name);
		// Shows the range as "MinPrice-MaxPrice", for example "50-120".
		price.setText(pianoMapInfo.MinPrice+"-"+pianoMapInfo.MaxPrice);
		
		// A coordinate not above 0.000001, including zero or any negative value, counts as
		// unknown. In that case the pin and distance are hidden.
		if((nowLatitude>0.000001&&nowlongitude>0.000001&&pianoMapInfo.Longitude>0.000001&&pianoMapInfo.Latitude>0.000001)){
			dingwei.setVisibility(View.VISIBLE);
			distance.setVisibility(View.VISIBLE);
			double meters=GPSUtils.gps2m(nowLatitude, nowlongitude, pianoMapInfo.Latitude, pianoMapInfo.Longitude);
			// Above 1000 m the distance is shown in km, cut to at most five characters. For
			// example, 12345.6 m becomes "12.3456", which is cut to "12.34". 1234567 m becomes
			// "1234.567", which is cut to "1234." and then to "1234".
			if(meters>1000){
				double result=meters/1000;
				String tempResult=String.valueOf(result);
				if(tempResult.length()>5){
					tempResult=tempResult.substring(0,5);
					if(tempResult.endsWith(".")){
						tempResult=tempResult.substring(0,4);
					}
				}else{
					// Short values keep at most two decimals. For example, "1.234" becomes "1.23",
					// while "1.5" stays as it is because indexDot+3 exceeds its length.
					int indexDot=tempResult.lastIndexOf(".");
					int length=tempResult.length();
					if(indexDot+3<=length){
						tempResult=tempResult.substring(0,indexDot+3);
					}
				}
				distance.setText(tempResult+"km");
				pianoMapInfo.distance=distance.getText().toString();
			}else{
				// At 1000 m or less the raw double is printed with all its digits, for example
				// "523.4817...m".
				distance.setText(meters+"m");
				pianoMapInfo.distance=distance.getText().toString();
			}
		}else{
			dingwei.setVisibility(View.GONE);
			distance.setVisibility(View.GONE);
			pianoMapInfo.distance="0";
		}
	}
	
	@Click(R.id.rootView)
	public void rootViewClick(){
		if(pianoMapInfo!=null){
			// Type 1 passes the whole entry to the music screen; every other type passes only
			// Creator as the teacher account id.
			if(pianoMapInfo.Type==1){
				MusicDetailActivity_.intent(getContext()).pianoMapInfo(pianoMapInfo).start();
			}else{
				TeacherDetailActivity_.intent(getContext()).taccountId(pianoMapInfo.Creator).start();
			}
		}
	}
}
