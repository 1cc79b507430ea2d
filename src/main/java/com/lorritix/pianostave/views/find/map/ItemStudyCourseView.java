/*
 * A list item that shows one course's cover, name, and lesson count and price, and opens that
 * course's detail screen when tapped. Its view fields are filled by the underscore subclass after
 * the shared map-item layout is inflated. So loadData can only run on an instance built through
 * that subclass. The tap handler reads the CourseInfo that loadData stored.
 */
package com.lorritix.pianostave.views.find.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.course.CourseDetailActivity_;
import com.lorritix.pianostave.bean.CourseInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_item_study_map)
public class ItemStudyCourseView extends RelativeLayout{

	@ViewById(R.id.yue)
	ImageView yue;
	@ViewById(R.id.typeIcon)
	ImageView typeIcon;
	@ViewById(R.id.price)
	TextView price;
	@ViewById(R.id.mapCover)
	ImageView mapCover;
	@ViewById(R.id.priceText)
	TextView priceText;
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
	 * Set only by loadData and read by rootViewClick, so it stays null until data is loaded.
	 */
	CourseInfo courseInfo;
	
	public ItemStudyCourseView(Context context) {
		super(context);
	}

	/**
	 * Reuses the map-item layout, so every map-only element (auth badge, video mark, booking mark,
	 * location pin, distance and price label) is hidden. The type icon is fixed to the first map
	 * type.
	 */
	public void loadData(CourseInfo courseInfo,BitmapLoader mapHorizontaBitmapLoader){
		this.courseInfo=courseInfo;
		
		isAuth.setVisibility(View.GONE);
		mapHorizontaBitmapLoader.displayImage(courseInfo.getLogoImg(), mapCover);
		typeIcon.setBackgroundResource(R.mipmap.map_type_1);
		isMovices.setVisibility(View.GONE);
		yue.setVisibility(View.GONE);
		name.setText(courseInfo.getCourseName());
		dingwei.setVisibility(View.GONE);
		distance.setVisibility(View.GONE);
		priceText.setVisibility(View.GONE);
		// For example, courseNum 12 and coursePrice 300 produce "课时: 12节  价格: 300金豆".
		price.setText("课时: "+courseInfo.getCourseNum()+"节  价格: "+courseInfo.getCoursePrice()+"金豆");
	}
	
	@Click(R.id.rootView)
	public void rootViewClick(){
		// Taps that arrive before loadData are ignored, because courseInfo is still null.
		if(courseInfo!=null){
			CourseDetailActivity_.intent(getContext()).taccountId(courseInfo.getId()).start();
		}
	}
}
