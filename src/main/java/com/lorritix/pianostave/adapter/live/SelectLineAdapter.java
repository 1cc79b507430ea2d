/*
 * Lists a fixed number of playback line choices, one custom item view per index, with a single
 * selected index that starts at 0. Each item view reports taps back to the adapter through
 * ItemClickEventProcess. A tap on a new line updates the selection, tells the ListItemClick
 * callback and redraws. Any tap, new or repeated, then asks the dialog event process to run
 * "rootViewClick".
 */
package com.lorritix.pianostave.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorritix.pianostave.adapter.holder.BaseViewHolder;
import com.lorritix.pianostave.adapter.interfaces.ItemClickEventProcess;
import com.lorritix.pianostave.adapter.interfaces.ListItemClick;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.views.live.ItemSelectLineView;
import com.lorritix.pianostave.views.live.ItemSelectLineView_;

/**
 * 选择播放线路
 */
public class SelectLineAdapter  extends RecyclerView.Adapter implements ItemClickEventProcess<ItemSelectLineView> {

    Context context;
    /**
     * Item count. No data list backs the rows, so each row is identified only by its index.
     */
    int  lines;
    int currSelectPosition;
    private ListItemClick itemClick;
    BaseDialogEventProcess baseDialogEventProcess;
    public SelectLineAdapter(Context context, BaseDialogEventProcess baseDialogEventProcess,ListItemClick itemClick,int lines) {
        this.context = context;
        this.lines = lines;
        this.baseDialogEventProcess = baseDialogEventProcess;
        this.itemClick = itemClick;
        currSelectPosition = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view itself is the click source, so the adapter registers as its handler once at
        // creation. Binding only changes the text and the selected state.
        ItemSelectLineView itemSelectLineView = ItemSelectLineView_.build(context);
        itemSelectLineView.setItemClickEventProcess(this);
        return new BaseViewHolder(itemSelectLineView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemSelectLineView itemSelectLineView = (ItemSelectLineView) viewHolder.itemView;
        itemSelectLineView.setItemText(i);
        if(currSelectPosition == i){
            itemSelectLineView.setSelected(true);
        }else{
            itemSelectLineView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return lines;
    }

    // interface
    @Override
    public void itemClick(int position, ItemSelectLineView itemSelectLineView) {

        // Tapping the already selected line skips the callback and the redraw but still reaches
        // the dialog call below.
        if(currSelectPosition != position){
            currSelectPosition = position;
            // The callback fires before the redraw is requested; a null itemClick only skips the
            // callback.
            if(itemClick!=null){
                itemClick.itemClick(position);
            }
            notifyDataSetChanged();
        }
        if(baseDialogEventProcess != null){
            baseDialogEventProcess.runMethod("rootViewClick");
        }

    }


}
