/*
 * Fills each grid cell's ImageView from the path at its position. Cells are inflated only when
 * there is no recycled view to reuse. The isBusy flag decides whether a cell loads its image or is
 * left empty.
 */
package com.lorritix.pianostave.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.ViewHolder;

import java.util.List;

/**
 * Image paths shown as a grid. While isBusy (the grid is flinging) cells are bound without their
 * image; GalleryActivity clears it and refreshes the grid when the fling ends.
 */
public class GalleryAdapter extends BaseAdapter {

    /**
     * Public and written by the grid's owner; the adapter itself never changes it.
     */
    public boolean isBusy = false;
    private Context mContext;
    private List<String> mImgs;

    public GalleryAdapter(Context context, List<String> imgs) {
        this.mContext = context;
        this.mImgs = imgs;
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_gallery_item, null);
        }
        ImageView imageView = ViewHolder.get(convertView, R.id.iv);
        if (isBusy) {
            // Clearing cancels any load still pending for this recycled view, so it does not show
            // the image of the path it held before.
            Glide.clear(imageView);
        } else {
            GlideUtil.loadBookImage(mContext, mImgs.get(position), imageView);
        }
        return convertView;
    }
}
