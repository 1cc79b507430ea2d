/*
 * Backs a gallery of bitmaps in which at most one item is marked selected. Each row shows its
 * bitmap plus a frame image that is visible only for the selected position, and selectImage
 * updates the parallel isSelected flags and asks the list to redraw.
 */
package com.lorritix.pianostave.adapter.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorritix.pianostave.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<Bitmap> bitmaps;

	/**
	 * One flag per bitmap, sized once from the list given to the constructor.
	 */
	private boolean[] isSelected;

	public ImageAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
		isSelected = new boolean[bitmaps.size()];
	}

	

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		ViewItemHolder mViewItemHolder = null;
		view = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.view_item_gallery_item, null);
			mViewItemHolder = new ViewItemHolder();
			mViewItemHolder.mImageView = (ImageView) view.findViewById(R.id.iv);
			mViewItemHolder.mIvFrame = (ImageView) view.findViewById(R.id.white);
			view.setTag(mViewItemHolder);
		} else {
			mViewItemHolder = (ViewItemHolder) view.getTag();
		}
		mViewItemHolder.mImageView.setImageBitmap(bitmaps.get(position));
		if (isSelected[position]) {
			mViewItemHolder.mIvFrame.setVisibility(View.VISIBLE);
		} else {
			mViewItemHolder.mIvFrame.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	static class ViewItemHolder {
		private ImageView mImageView;
		private ImageView mIvFrame;
	}

	/**
	 * Sets the flag only at position and clears every other one, so an out-of-range position such
	 * as -1 clears the selection; notifyDataSetChanged then rebinds the visible rows.
	 */
	public void selectImage(int position) {
		for (int i = 0; i < bitmaps.size(); i++) {
			if (i == position) {
				isSelected[i] = true;
			} else {
				isSelected[i] = false;
			}
		}
		notifyDataSetChanged();
	}
}
