/*
 * Displays one ad image and reports the ad's pv and click feedback URLs through an ad feedback
 * service. loadData stores the AdInfo, shows its image through the supplied BitmapLoader and at
 * once reports the pv URLs. A later tap on the image opens the ad's action with its click URL and
 * then reports the click URLs. imageView1 and adFeedBackService are filled in by the AdItemView_
 * subclass, so loadData must run on an instance built that way after inflation.
 */
package com.lorritix.pianostave.views.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.AdInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.service.ad.AdFeedBackService;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.OpenActivityManager;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_fragment_advertising_image)
public class AdItemView extends LinearLayout {
    @ViewById
	ImageView imageView1;
    AdInfo adInfo;
	public AdItemView(Context context) {
		super(context);
	}

	public AdItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	BitmapLoader bitmapLoader;
	
	public void setBitmapLoader(BitmapLoader bitmapLoader) {
		this.bitmapLoader = bitmapLoader;
	}

	public void loadData (BitmapLoader bitmapLoader,AdInfo adInfo) {
	    this.adInfo = adInfo;
	    // A null loader skips the image, but the pv URLs below are still reported.
	    if (bitmapLoader != null){
	        bitmapLoader.displayImage(adInfo.getAdImage() , imageView1 );
	    }
        feedBack(adInfo.getFeedback_pv_address());
	}
	
	public BaseActivity getBaseActivity(){
 	   // Casts the view's context, so the view must be created with a BaseActivity context; any
 	   // other context throws ClassCastException rather than yielding null.
 	   return (BaseActivity)getContext();
    }
	
	@Click(R.id.imageView1)
	public void imageView1Click(){
	BaseActivity baseActivity =	getBaseActivity();
		// adInfo stays null until loadData has run, so taps before that do nothing.
		if (baseActivity != null && adInfo != null){
			String action =adInfo.getAction();
			String url = adInfo.getClickUrl();
		    OpenActivityManager.openActivity(baseActivity, "", action, url,"");
		    feedBack(adInfo.getFeedback_click_address());
		}
	}
	
	@Bean(AdFeedBackServiceImpl.class)
	AdFeedBackService adFeedBackService;
	String thisUrl = "";
	/**
	 * Reports URLs in order and stops at the first one equal to the URL reported just before it.
	 * thisUrl is cleared at the start of each call, so [a, a, b] reports only a.
	 */
	public void feedBack(List<String> clickAd) {
		thisUrl = "";
		for (int i = 0; i < TypeUtils.getJsonArraySize(clickAd); i++) {
			String url = TypeUtils.getListObject(clickAd, i);
			LogUtils.println("上报链接"+url);
			if (thisUrl.equals(url)) {
				thisUrl = url;
				break;
			}
			thisUrl = url;
			adFeedBackService.adfeedBack(url);
		}
	}
}
