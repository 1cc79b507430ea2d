/*
 * Shows a list of image URLs full screen in a dialog whose ViewPager builds one ImageView per page
 * on demand. Both constructors fill imageList before initDialog sets up the adapter. The adapter
 * reads imageList at each call, so later changes made through setImageList, addImageList or
 * emptied reach the pager only when it next queries the adapter. Tapping any page image cancels
 * the dialog through onClick.
 */
package com.lorritix.pianostave.dialog.teacher;

import android.app.Dialog;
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
import java.util.List;

/**
 * 功能：大图片显示Dialog
 */
public class BigImageDialog implements View.OnClickListener{

	private BaseActivity baseActivity;
	private Dialog dialog;
	PagerAdapter adapter;
	private List<String> imageList;
	private BitmapLoader bitmapLoader;
	private ViewPager pageImage;

	public BigImageDialog(BaseActivity baseActivity, String imageUrl) {
		this.baseActivity = baseActivity;
		// Goes through addImageList because imageList is still null here, so the single URL lands
		// in a new ArrayList.
		addImageList(imageUrl);
		dialog = new Dialog(baseActivity, R.style.AppTheme);
		bitmapLoader = new DefaultBitmapLoader(Glide.with(baseActivity));
		initDialog();
	}

	public BigImageDialog(BaseActivity baseActivity, List<String> imageList) {
		this.baseActivity = baseActivity;
		// The caller's list is kept as given, so emptied() and addImageList act on that same list
		// object.
		this.imageList = imageList;
		dialog = new Dialog(baseActivity, R.style.AppTheme);
		bitmapLoader = new DefaultBitmapLoader(Glide.with(baseActivity));
		initDialog();
	}
	
	/**
	 * The position is passed straight to the ViewPager; pageImage is always set because both
	 * constructors run initDialog.
	 */
	public void setCurrSelect(int currSelect) {
		pageImage.setCurrentItem(currSelect);
	}
	
	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Clears the list in place instead of dropping it, so the adapter counts zero pages when it is
	 * next asked.
	 */
	public void emptied() {
		if (imageList != null) {
			imageList.clear();
		}
	}

	public void addImageList(String imageUrl) {
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		imageList.add(imageUrl);
	}

	public void addImageList(List<String> imageUrls) {
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		imageList.addAll(imageUrls);

	}
	
	public PagerAdapter getAdapter(){
		return adapter;
	}

	private void initDialog() {
		dialog.setContentView(R.layout.dialog_view_big_image);
		dialog.setCanceledOnTouchOutside(true);
		pageImage = (ViewPager)dialog.findViewById(R.id.pageImage);
		 adapter = new PagerAdapter() {
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a new ImageView that fills the page and has this dialog as its
				// click listener.
				ImageView img=new ImageView(baseActivity);
				 img.setOnClickListener(BigImageDialog.this);
				// TypeUtils.getListObject picks the URL for this page position out of imageList.
				bitmapLoader.displayImage(TypeUtils.getListObject(imageList, position),img);
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				 container.addView(img);
				return img;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
			}
			
			@Override
			public int getCount() {
				// The page count comes from TypeUtils.getJsonArraySize over imageList and is read
				// fresh at each call.
				return TypeUtils.getJsonArraySize(imageList);
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so a view matches
				// only its own key.
				return view==object;
			}
		};
		pageImage.setAdapter(adapter);
	}
	public void showDialog() {
		dialog.show();
	}

	public void cancelDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Any page image tap lands here and closes the dialog.
		cancelDialog();
	}
}
