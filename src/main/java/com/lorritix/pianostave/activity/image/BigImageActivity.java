/*
 * Shows one or more images full screen in a swipeable pager and closes on a tap. The launch extras
 * give either a list of addresses with a start position, or a single address in iamgeUrl, which is
 * added to the end of the list. initView builds the list first. An inline PagerAdapter then makes
 * one ImageView per page and loads it through a Glide-backed BitmapLoader.
 */
package com.lorritix.pianostave.activity.image;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dialog_view_big_image)
public class BigImageActivity extends BaseActivity implements View.OnClickListener {

    @ViewById
    ViewPager pageImage;
    // 图片地址集合
    @Extra
    ArrayList<String> imageList;
    // 当前显示的位置
    @Extra
    int selectIndex;
    // 显示单张地址
    @Extra
    String iamgeUrl;

    private BitmapLoader bitmapLoader;

    @Override
    @AfterViews
    public void initView() {
        bitmapLoader = new DefaultBitmapLoader(Glide.with(this));
        // With neither extra set there is nothing to show, so the screen is asked to close.
        if (imageList == null && iamgeUrl == null) {
            finish();
        }
        if (imageList == null) {
            imageList = new ArrayList<String>();
        }
        // A single address overrides selectIndex: it goes to the end of the list and position 0 is
        // forced. For example, a list of a, b, c plus a single address opens on a, not on the
        // added address at index 3.
        if (iamgeUrl != null) {
            selectIndex = 0;
            imageList.add(iamgeUrl);
        }
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page's key is its ImageView, so identity comparison matches a view to its
                // page.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return TypeUtils.getJsonArraySize(imageList);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImageActivity.this);
                // Every page uses the activity as its click listener, so tapping any image
                // finishes the screen.
                imageView.setOnClickListener(BigImageActivity.this);
                bitmapLoader.displayImage(
                        TypeUtils.getListObject(imageList, position), imageView);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(imageView);
                return imageView;
            }
        };
        pageImage.setAdapter(adapter);
        pageImage.setCurrentItem(selectIndex);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

}
