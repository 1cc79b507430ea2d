/*
 * Binds a list of SfInfo items to ItemSelectsfView rows, reusing recycled rows and forwarding each
 * row's clicks to the listener given at construction.
 */
package com.lorritix.pianostave.adapter.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.SfInfo;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.ItemSelectsfView;
import com.lorritix.pianostave.views.book.ItemSelectsfView_;

import java.util.List;

public class SfAdapter extends BaseAdapter {
    List<SfInfo> dataList;
    private BaseActivity baseActivity;
    ItemClickListener<ItemSelectsfView> itemClickListener;
    public SfAdapter(List<SfInfo> dataList, BaseActivity baseActivity,ItemClickListener<ItemSelectsfView> itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.dataList = dataList;
        this.baseActivity = baseActivity;
    }

    /**
     * Replaces only the list reference; the caller must call notifyDataSetChanged() for the list
     * to redraw.
     */
    public void setDataList(List<SfInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return TypeUtils.getListSize(dataList);
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemSelectsfView itemSelectsfView;
        if (view == null) {
            itemSelectsfView = ItemSelectsfView_.build(baseActivity);
            // The click listener is set only when a row is created; a recycled row came from this
            // adapter and already has it.
            itemSelectsfView.setItemClickListener(itemClickListener);
        } else {
            itemSelectsfView = (ItemSelectsfView) view;
        }
        // Every call rebinds the row to the item at i, so a reused view never shows the previous
        // item's data.
        itemSelectsfView.loadData(TypeUtils.<SfInfo>getObject(dataList, i));
        return itemSelectsfView;
    }
}
