/*
 * Backs a three-column grid of PhotoModel items. getView makes or reuses a PhotoItem, sizes new
 * ones square, tells it its row and passes the item's original path to GlideUtil for its image.
 * update refills the list the constructor was given and redraws the grid.
 */
package com.lorritix.pianostave.adapter.photoselector;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.photoselector.model.PhotoModel;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.views.photoselector.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Media grid: square cells a third of the screen wide, each showing the item's image. Images load
 * through the activity, so loading stops with the screen.
 */
public class PhotoSelectorAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PhotoModel> models;
    private int itemWidth;
    private PhotoItem.onItemClickListener listener;
    private Activity activity;

    public PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> models, int screenWidth,
                                PhotoItem.onItemClickListener listener, Activity activity) {
        this.context = context;
        this.models = models;
        // A third of the screen width in pixels, used for both sides; for example, 1080 gives 360.
        this.itemWidth = screenWidth / 3;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Replaces the items.
     */
    public void update(List<PhotoModel> models) {
        // Refills the same list object the constructor received, so that caller's list changes
        // too.
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItem item = (PhotoItem) convertView;
        if (item == null) {
            item = new PhotoItem(context, listener);
            // Only new cells need sizing; reused ones keep their square layout.
            item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        }
        // Set on every bind because a recycled cell may have shown another row.
        item.setPosition(position);
        GlideUtil.loadBookImage(activity, models.get(position).getOriginalPath(), item);
        return item;
    }
}
