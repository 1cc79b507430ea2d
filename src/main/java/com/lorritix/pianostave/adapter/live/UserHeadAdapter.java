/*
 * Shows a row of user avatars, loaded as circles through BitmapLoaderCircle from the "UserAvatar"
 * entry of each map. The list can be swapped with setData, which refreshes all rows. A null list
 * is treated as empty, so no row is bound.
 */
package com.lorritix.pianostave.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;

import java.util.HashMap;
import java.util.List;

public class UserHeadAdapter extends RecyclerView.Adapter<UserHeadAdapter.ViewHolder> {

    private List<HashMap<String, String>> maps;
    private LayoutInflater mInflater;
    private BitmapLoader bitmapLoader;

    public UserHeadAdapter(Context context, List<HashMap<String, String>> maps) {
        mInflater = LayoutInflater.from(context);
        this.maps = maps;
        bitmapLoader = new BitmapLoaderCircle(context, R.mipmap.square_head);
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws every row; passing null
     * empties the view.
     */
    public void setData( List<HashMap<String, String>> maps){
        this.maps = maps;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(
                R.layout.view_item_live_user_head, parent,
                false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.mImg = (ImageView) convertView.findViewById(R.id.head);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Called only for positions below the list size, so the list is non-null here. A map
        // lacking "UserAvatar" gives null to the loader.
        bitmapLoader.displayImage(maps.get(i).get("UserAvatar"), viewHolder.mImg);

    }

    @Override
    public int getItemCount() {
        return maps == null ? 0 : maps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        public ViewHolder(View itemView) {
            super(itemView);

        }

    }

}
