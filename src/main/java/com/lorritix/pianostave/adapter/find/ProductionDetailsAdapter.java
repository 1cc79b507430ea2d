/*
 * Binds a list of CommentInfo entries to ItemCommentView rows of a single view type, with one
 * circular head image loader and one click listener shared by every row. Rows are recycled through
 * convertView, and each call to getView rebinds the row to the entry at its position.
 */
package com.lorritix.pianostave.adapter.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.CommentInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.find.ItemCommentView;
import com.lorritix.pianostave.views.find.ItemCommentView_;

import java.util.List;

/**
 * Description: 作品详情 Adapter
 */
public class ProductionDetailsAdapter extends BaseAdapter {
    List<CommentInfo> dataList;
    BaseActivity baseActivity;
    BitmapLoader mBlHead;
    ItemClickListener<CommentInfo> itemClickListener;

    public ProductionDetailsAdapter(List<CommentInfo> dataList, BaseActivity baseActivity,ItemClickListener<CommentInfo> itemClickListener) {
        this.dataList = dataList;
        this.baseActivity = baseActivity;
        this.itemClickListener = itemClickListener;
        mBlHead = new BitmapLoaderCircle(baseActivity, R.mipmap.select_head_map);
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards to refresh the list.
     */
    public void setDataList(List<CommentInfo> dataList) {
        this.dataList = dataList;
    }

    public List<CommentInfo> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return TypeUtils.getListSize(dataList);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The click listener is set only on newly built views because a recycled view keeps it, while
     * loadData runs on every call so the row shows the comment at its current position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCommentView itemCommentView;
        if (convertView == null) {
            itemCommentView = ItemCommentView_.build(baseActivity);
            itemCommentView.setItemClickListener(itemClickListener);
        } else {
            itemCommentView = (ItemCommentView) convertView;
        }
       CommentInfo commentInfo= TypeUtils.getObject(dataList, position);
        itemCommentView.loadData(commentInfo, mBlHead);
        return itemCommentView;
    }
}
