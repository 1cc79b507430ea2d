/*
 * Shows a live room the user has not bought: host avatar and name, room subject, the broadcast
 * time span, and the room cover blurred as a backdrop. A tap target opens the course order screen.
 * initView fills everything from launch extras, and the time strings are read as seconds and
 * turned into milliseconds before formatting. The click handler forwards the course id, price,
 * subject and host image to the order screen.
 */
package com.lorritix.pianostave.activity.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.course.CourseOrder_;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_live_notbuy)
public class LiveNotBuyActivity extends BaseActivity {

    @Extra
    String roomSubject;
    @Extra
    String hostName;
    @Extra
    String hostImage;
    @Extra
    String roomImage;
    @Extra
    String startTime;
    @Extra
    String endTime;
    @Extra
    String hostIsV;
    BitmapLoader bitmapLoader;

    @ViewById
    TextView anchorName;
    @ViewById(R.id.hostName)
    TextView hostNameTextView;
    @ViewById
    TextView hostTime;
    @ViewById
    ImageView anchorIcon;
    @ViewById
    ImageView stateBg;
    @ViewById
    ImageView masking;
    @ViewById(R.id.hostName)
    TextView tobuy;
    @ViewById
    ImageView isV;
    @Extra
    String courseId;
    @Extra
    String coursePrice;

    private int radius=15;//图像模糊的程度
    @Override
    @AfterViews
    public void initView() {

        // Only the exact string true shows the verified badge. Null or any other value makes it
        // INVISIBLE, so its space stays reserved.
        if("true".equals(hostIsV)){
            isV.setVisibility(View.VISIBLE);
        }else{
            isV.setVisibility(View.INVISIBLE);
        }
        bitmapLoader = new BitmapLoaderCircle(this, R.mipmap.square_head);

        bitmapLoader.displayImage(hostImage, anchorIcon);
        hostNameTextView.setText(hostName);
        anchorName.setText(hostName);
        hostNameTextView.setText(roomSubject);
        //时间拼接
        StringBuffer showLiveTime = new StringBuffer("直播时间：");
        long startTimeLong = 0;
        long endTimeLong = 0;
        // Times arrive as seconds, so "90" becomes 90000 ms, and an empty or missing value stays
        // 0. A non-numeric start time throws before anything is appended, so the raw strings are
        // shown joined by a dash instead.
        try {
            if (startTime != null && !"".equals(startTime)) {
                startTimeLong = Long.parseLong(startTime) * 1000;
            }
            if (endTime != null && !"".equals(endTime)) {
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
        // The cover is shrunk, then blurred with radius, and cached on disk. getId gives the
        // blurred result its own cache key, separate from the plain cover.
        if (!TextUtils.isEmpty(roomImage)) {
            Glide.with(getApplicationContext()).load(roomImage).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation(this) {
                @Override
                protected Bitmap transform(BitmapPool pool,final Bitmap toTransform,
                                           int Width, int Height) {
                    // 高斯模糊
                    return FastBlur.doBlur(Image_compression.toSmall(toTransform), radius, false);
                }

                @Override
                public String getId() {
                    return roomImage + "liveShowView";
                }
            }).crossFade(0).into(stateBg);
        }else{
            // Without a cover the backdrop is a plain grey fill.
            stateBg.setBackgroundColor(Color.parseColor("#cccccc"));
        }

    }

    @Click(R.id.hostName)
    public void tobuyClick(){
        // The teaching way is fixed to 4 here; the course id and price are passed on unchanged
        // from the launch extras.
        Intent intent = new Intent(LiveNotBuyActivity.this, CourseOrder_.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("teachway", "4"); //教学方式
        intent.putExtra("courseimage", hostImage);
        intent.putExtra("coursename", roomSubject);
        intent.putExtra("price", coursePrice);
        startActivity(intent);

    }
}
