/*
 * Builds the waiting screen shown before a live room starts, filled only from intent extras. The
 * host avatar is drawn in a circle, the badge is shown or hidden by hostIsV, and a start-to-end
 * time line is formatted from second-based timestamps. When a room image is given, the background
 * is loaded through Glide as a shrunk, blurred bitmap; otherwise it is a plain grey.
 */
package com.lorritix.pianostave.activity.live;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.utils.FastBlur;
import com.lorritix.pianostave.utils.Image_compression;
import com.lorritix.pianostave.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 直播预览界面
 */
@EActivity(R.layout.activity_live_wait)
public class LiveWaitActivity extends BaseActivity {
    @ViewById
    ImageView stateBg;
    @ViewById
    ImageView masking;
    @ViewById
    TextView hostTime;
    @ViewById
    ImageView anchorIcon;
    @ViewById
    TextView anchorName;
    @ViewById
    ImageView isV;
    @ViewById(R.id.hostName)
    TextView hostNameTextView;

    @Extra
    String roomSubject;

    @Extra
    String roomImage;

    @Extra
    String startTime;

    @Extra
    String endTime;

    @Extra
    String hostImage;

    @Extra
    String hostName;

    @Extra
    String hostIsV;
    /**
     * Circle-cropping loader with square_head as its default image.
     */
    BitmapLoader bitmapLoader;

    @AfterViews
    public void initView() {
        // Only the exact string "true" shows the badge; INVISIBLE still keeps the badge's space in
        // the layout.
        if ("true".equals(hostIsV)) {
            isV.setVisibility(View.VISIBLE);
        } else {
            isV.setVisibility(View.INVISIBLE);
        }
        bitmapLoader = new BitmapLoaderCircle(this, R.mipmap.square_head);
        bitmapLoader.displayImage(hostImage, anchorIcon);
        hostNameTextView.setText(hostName);
        anchorName.setText(hostName);
        // This replaces the host name set two lines above, so the view shows the room subject.
        hostNameTextView.setText(roomSubject);
        StringBuffer showLiveTime = new StringBuffer("直播时间：");
        // A blank or null time stays 0 and is formatted as such.
        long startTimeLong = 0, endTimeLong = 0;
        try {
            if (null != startTime && !"".equals(startTime)) {
                // Extras are in seconds: "1500" becomes 1500000 milliseconds.
                startTimeLong = Long.parseLong(startTime) * 1000;
            }
            if (null != endTime && !"".equals(endTime)) {
                endTimeLong = Long.parseLong(endTime) * 1000;
            }
            showLiveTime.append(TimeUtils.getCurrFormatTimeInString(startTimeLong));
            showLiveTime.append("-");
            showLiveTime.append(TimeUtils.getCurrFormatTimeInString(endTimeLong, startTimeLong));
        } catch (Exception e) {
            showLiveTime.append(startTime);
            showLiveTime.append("-");
            showLiveTime.append(endTime);
        }
        hostTime.setText(showLiveTime.toString());
        super.initView();

        if (!TextUtils.isEmpty(roomImage)) {

            Glide.with(getApplicationContext())
                    .load(roomImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation(this) {
                        @Override
                        protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {

                            // The image is reduced before blurring, so the blur runs on a smaller
                            // bitmap.
                            return FastBlur.doBlur(Image_compression.toSmall(bitmap), radius, false);
                        }

                        @Override
                        public String getId() {
                            // Glide uses this id in its cache key, so the blurred result is cached
                            // apart from other versions of the same URL.
                            return roomImage + "liveShowView";
                        }
                    }) .crossFade(0)
                    .into(stateBg);
        } else {
            // A null or empty room image gives a flat grey background instead.
            stateBg.setBackgroundColor(Color.parseColor("#cccccc"));
        }
    }
    /**
     * Blur radius read inside the transform; set at construction, so it is ready before initView
     * runs.
     */
    private int radius = 15;
}
