/*
 * Shows a row of gift tiles, each with an icon and a count read from one string map per item. Rows
 * are inflated once per holder and rebound by position. The item count is the list's size, so the
 * list passed in must not be null.
 */
package com.lorritix.pianostave.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;

import java.util.List;
import java.util.Map;

/**
 * 直播间送花 adapter
 */

@SuppressWarnings("unused")
public class RecyclerGiftAdapter extends RecyclerView.Adapter<RecyclerGiftAdapter.ViewHolder> {

    private List<Map<String, String>> datas;
    private LayoutInflater mInflater;
    private Context mcontext;
    /**
     * Built once in the constructor with R.mipmap.live_gift_map and reused for every bind, so all
     * rows share one loader.
     */
    BitmapLoader bitmapLoader;

    public RecyclerGiftAdapter(Context context, List<Map<String, String>> datas) {
        this.datas = datas;
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        bitmapLoader = new DefaultBitmapLoader(context, R.mipmap.live_gift_map);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View convertView = mInflater.inflate(R.layout.view_item_gift_endshow, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.mImg = (ImageView) convertView.findViewById(R.id.giftImage);
        viewHolder.mTxt = (TextView) convertView.findViewById(R.id.giftnum);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // A map without the "giftIco" or "giftNum" key gives null, which is handed straight to the
        // loader or the TextView.
        bitmapLoader.displayImage(datas.get(i).get("giftIco"), viewHolder.mImg);
        viewHolder.mTxt.setText(datas.get(i).get("giftNum"));

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);

        }

    }

}
