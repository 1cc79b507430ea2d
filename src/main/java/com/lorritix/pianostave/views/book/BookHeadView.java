/*
 * Header for a book list with two tabs, "all" and "hot", plus an advertising banner. A tab tap
 * restyles the buttons and divider lines and, only when the tab actually changes, forwards
 * "allClick" or "hotClick" to the owning fragment through runMethod. currStatus holds the selected
 * tab, 1 for all and 2 for hot. loadData hands the ad list to the banner and reports each ad's
 * PvAddress URLs through the feedback service. The fragment must be set before views are bound,
 * because initView passes it on to the banner.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.service.ad.AdFeedBackService;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.find.HeadAdvertisingView;

import net.sf.json.JSONArray;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_book_head)
public class BookHeadView extends LinearLayout {

    @ViewById
    ImageView divideline_hot, divideline_all;
    @ViewById
    Button btn_hot, btn_all;
    @ViewById
    HeadAdvertisingView headAdvertisingView;
    BaseDialogEventProcess baseDialogEventProcess;
    BaseFragment baseFragment;
    /**
     * Starts at 1, so an initial allClick only restyles and does not notify the fragment.
     */
    int currStatus = 1;

    public BookHeadView(Context context, BaseFragment baseFragment) {
        super(context);
        // Sets the fragment before the subclass binds views, so initView can pass it to the
        // banner; with the AttributeSet constructor it stays null.
        setBaseDialogEventProcess(baseFragment);
    }

    public BookHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrStatus() {
        return currStatus;
    }

    @AfterViews
    public void initView() {
        headAdvertisingView.setBaseFragment(baseFragment);
    }

    public void setBaseDialogEventProcess(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
        baseDialogEventProcess = baseFragment;
    }

    @Click(R.id.btn_all)
    public void allClick() {
        btn_all.setTextColor(getResources().getColor(R.color.jacinth));
        btn_hot.setTextColor(getResources().getColor(R.color.thin_gray1));
        divideline_all.setVisibility(View.VISIBLE);
        divideline_hot.setVisibility(View.INVISIBLE);
        // Comparing before updating currStatus suppresses repeat notifications: coming from hot
        // (2), the first "all" tap calls runMethod, and a second tap finds currStatus already 1
        // and only restyles.
        if (currStatus != 1 && baseDialogEventProcess != null) {
            baseDialogEventProcess.runMethod("allClick");
        }
        currStatus = 1;
    }

    @Click(R.id.btn_hot)
    public void hotClick() {

        btn_hot.setTextColor(getResources().getColor(R.color.jacinth));
        btn_all.setTextColor(getResources().getColor(R.color.thin_gray1));
        divideline_all.setVisibility(View.INVISIBLE);
        divideline_hot.setVisibility(View.VISIBLE);
        if (currStatus != 2 && baseDialogEventProcess != null) {
            baseDialogEventProcess.runMethod("hotClick");
        }
        currStatus = 2;
    }
   
    @Bean(AdFeedBackServiceImpl.class)
	AdFeedBackService adFeedBackService;
	 public void loadData(JSONArray advertisingsList){
			headAdvertisingView.updateAdvertisingList(advertisingsList);
    	  // Each entry is read as a JSON object and its "PvAddress" array is reported in full; a
    	  // list of size 0 skips the loop.
    	  if (TypeUtils.getJsonArraySize(advertisingsList)>0){
      		for (int i = 0; i < TypeUtils.getJsonArraySize(advertisingsList); i++) {
      			  JSONArray	PvAddress =TypeUtils.getJsonArray(TypeUtils.getJsonObject(advertisingsList, i), "PvAddress");
      			 
      			feedBack(PvAddress);
				
      		}
      	}
		}
	

	public void feedBack(JSONArray clickAd) {
		// Unlike AdItemView.feedBack, every URL in the array is reported, repeats included.
		if (clickAd!=null&&TypeUtils.getJsonArraySize(clickAd) > 0) {
			for (int j = 0; j < TypeUtils.getJsonArraySize(clickAd); j++) {
				String url = TypeUtils.getJsonString(clickAd, j);
				LogUtils.println("上报链接"+url);
				adFeedBackService.adfeedBack(url);
			}
		}
	}
}
