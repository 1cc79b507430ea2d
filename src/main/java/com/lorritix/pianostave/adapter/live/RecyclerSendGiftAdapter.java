/*
 * Shows the gift choices from a JSON array as tiles with an image, a price and a selected or
 * unselected marker, and tracks one selected index. A tap on a tile reads that tile's position
 * from a view tag and stores it as the selection. It then redraws every row so only that tile
 * shows the selected marker, and reports the position to the ListItemClick callback. The selection
 * starts at 0, so the first gift is marked before any tap.
 */
package com.lorritix.pianostave.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.interfaces.ListItemClick;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 直播间 选择礼物
 *
 */
@SuppressWarnings("unused")
public class RecyclerSendGiftAdapter extends RecyclerView.Adapter<RecyclerSendGiftAdapter.ViewHolder> implements View.OnClickListener{

    private JSONArray datas;
    private LayoutInflater mInflater;
    private Context mcontext;
    BitmapLoader bitmapLoader;
    /**
     * Index of the one selected tile, returned by both getters. setCurrPosition does not redraw,
     * so the caller must call a notify method for the marker to move.
     */
    private int currPosition;
    ListItemClick listItemClick;
    public RecyclerSendGiftAdapter(Context context, JSONArray datas,ListItemClick listItemClick) {
        this.datas = datas;
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        bitmapLoader = new DefaultBitmapLoader(context, R.mipmap.live_gift_map);
        currPosition = 0;
        this.listItemClick = listItemClick;
    }

    @SuppressWarnings("unused")
    public int getCurrPosition() {
        return currPosition;
    }

    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = mInflater.inflate(R.layout.view_item_gift_send, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.mImg = (ImageView) convertView.findViewById(R.id.giftImage);
        viewHolder.mTxt = (TextView) convertView.findViewById(R.id.giftnum);
        viewHolder.iv_isSelect = (ImageView) convertView.findViewById(R.id.lv_isSelect);
        viewHolder.all_layout = (LinearLayout) convertView.findViewById(R.id.all_layout);
        // One listener, the adapter itself, serves every holder. Because holders are reused for
        // other positions, the position comes from the tag rewritten on each bind.
        viewHolder.all_layout.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        JSONObject itemJsonObject = TypeUtils.getJsonObject(datas, i);
        bitmapLoader.displayImage(TypeUtils.getJsonString(itemJsonObject, "GiftImage"), viewHolder.mImg);

        double discountPrice = TypeUtils.getJsonDouble(itemJsonObject, "DiscountPrice");
        // Whole prices drop the decimal part: 12.0 casts to 12, compares equal and shows "12",
        // while 12.5 casts to 12, differs and shows "12.5". A price beyond int range casts to
        // Integer.MAX_VALUE, differs, and is shown as the double's string.
        int intDiscountPrice = (int) discountPrice;
        if (intDiscountPrice == discountPrice) {
            viewHolder.mTxt.setText(String.valueOf(intDiscountPrice));
        } else {
            viewHolder.mTxt.setText(String.valueOf(discountPrice));
        }

        viewHolder.all_layout.setTag(R.id.tag_position, i);
        if (currPosition == i) {
            viewHolder.iv_isSelect.setImageResource(R.mipmap.live_selected);
        } else {
            viewHolder.iv_isSelect.setImageResource(R.mipmap.live_no_selected);
        }
    }

    @SuppressWarnings("unused")
    public int getItemSelectPosition() {
        return currPosition;
    }

    @Override
    public int getItemCount() {
        return TypeUtils.getJsonArraySize(datas);
    }

    @Override
    public void onClick(View v) {
        try{
            // A missing tag makes the unboxing below throw. That and any failure in the callback
            // are caught and only printed, though by then the selection may already have changed.
            Integer position = (Integer) v.getTag(R.id.tag_position);
            currPosition = position;
            notifyDataSetChanged();
            listItemClick.itemClick(position);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout all_layout;
        ImageView mImg;
        ImageView iv_isSelect;
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
