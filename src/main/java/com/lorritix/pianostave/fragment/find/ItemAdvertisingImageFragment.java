/*
 * Shows one advertising image and, when it is tapped, logs the tap, opens the ad's target and
 * reports click feedback. The image URL comes either from the fragment argument or from the
 * "CoverImage" field of itemData through setItemData. loadData displays it only after
 * setBitmapLoader has supplied a loader, and it is called from the setters as well as from
 * initView. A tap does nothing until itemData is set, and click feedback is sent at most once per
 * fragment instance.
 */
package com.lorritix.pianostave.fragment.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.service.ad.AdFeedBackService;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.OpenActivityManager;
import com.lorritix.pianostave.utils.TypeUtils;
import com.umeng.analytics.MobclickAgent;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.item_fragment_advertising_image)
public class ItemAdvertisingImageFragment extends BaseFragment {

    @ViewById
    ImageView imageView1;

    @FragmentArg
    String imageUrl;

    BitmapLoader bitmapLoader;

    @FragmentArg
    int position;

    public void setBitmapLoader(BitmapLoader bitmapLoader) {
        this.bitmapLoader = bitmapLoader;
    }

    JSONObject itemData;
    @ViewById
    TextView adIcon;

    /**
     * Also takes the image URL from the item and reloads the image, so the item data and the
     * picture stay in step.
     */
    public void setItemData(JSONObject itemData) {
        this.itemData = itemData;
        setImageUrl(TypeUtils.getJsonString(itemData, "CoverImage"));
    }

    @AfterViews
    @Override
    public void initView() {
        // The ad badge follows the same preference that decides whether ads are shown at all.
        if (AppSharePreference.getIsShowAd()) {
            adIcon.setVisibility(View.VISIBLE);
        } else {
            adIcon.setVisibility(View.GONE);
        }

        loadData();
        super.initView();

    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // Reloads at once when a loader is already set; otherwise the image waits for a later
        // loadData call.
        loadData();
    }

    public void loadData() {
        // Without a loader nothing is displayed, so setBitmapLoader has to come before the image
        // can appear.
        if (bitmapLoader != null) {
            bitmapLoader.displayImage(imageUrl, imageView1);
        }
    }

    public int getPosition() {
        return position;
    }

    @Click({R.id.imageView1})
    public void imageView1Click() {
        BaseActivity baseActivity = getBaseActivity();
        // Returns early when the fragment has no activity or when only the image URL argument was
        // supplied, without item data.
        if (baseActivity == null) return;
        if (itemData == null) return;
        String openWith = TypeUtils.getJsonString(itemData, "OpenWith");
        String extendParam = TypeUtils.getJsonString(itemData, "ExtendParam");
        String title = TypeUtils.getJsonString(itemData, "Title");
        String coverImage = TypeUtils.getJsonString(itemData, "CoverImage");
        // Records an analytics event named "BookGallery" with the ad's title as its value.
        MobclickAgent.onEvent(baseActivity, "BookGallery", title);
        JSONArray clickAddress = TypeUtils.getJsonArray(itemData, "ClickAddress");
        // Logs the ad's ID and title under the "AppAdvertise1" tag before the target is opened.
        baseActivity.addLog(TypeUtils.getJsonString(itemData, "ID"), title, "AppAdvertise1");
        // The cover image, OpenWith, ExtendParam and title fields decide which screen
        // OpenActivityManager opens.
        OpenActivityManager.openActivity(baseActivity, coverImage, openWith, extendParam, title);
        feedBack(clickAddress);

    }

    /**
     * Cleared on the first feedback with a non-empty address list, so repeated taps report nothing
     * more; a missing or empty list leaves it set.
     */
    boolean isFeedBack = true;

    @Bean(AdFeedBackServiceImpl.class)
    AdFeedBackService adFeedBackService;

    public void feedBack(JSONArray clickAddress) {
        if (clickAddress != null && TypeUtils.getJsonArraySize(clickAddress) > 0 && isFeedBack) {
            isFeedBack = false;
            for (int i = 0; i < TypeUtils.getJsonArraySize(clickAddress); i++) {
                String clickAddressUrl = TypeUtils.getJsonString(clickAddress, i);
                LogUtils.println("上报链接" + clickAddressUrl);
                // One feedback request is sent for each click address URL in the array.
                adFeedBackService.adfeedBack(clickAddressUrl);
            }
        }
    }


}
