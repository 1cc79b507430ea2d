/*
 * Feeds a list of advice types to an AdapterView, each row a single text view showing the bean's
 * value. getView follows the holder pattern: it inflates a new row only when no view is offered
 * for reuse and caches its TextView in the row's tag, and recycled rows just get new text.
 */
package com.lorritix.pianostave.adapter.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.AdviceTypeBean;

import java.util.ArrayList;

/**
 * 意见类型
 */
public class AdviceTypeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AdviceTypeBean> acAdviceTypeBeans;

    public AdviceTypeAdapter(Context context, ArrayList<AdviceTypeBean> acAdviceTypeBeans) {
        this.acAdviceTypeBeans = acAdviceTypeBeans;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return acAdviceTypeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return acAdviceTypeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem mViewItem = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_advice_type,null);
            mViewItem = new ViewItem();
            mViewItem.mTvAdviceType = (TextView) convertView.findViewById(R.id.tv_advice_type);
            convertView.setTag(mViewItem);
        }else {
            mViewItem = (ViewItem) convertView.getTag();
        }
        // Text is set on every call, recycled rows included, so a row never keeps the value of an
        // earlier position.
        mViewItem.mTvAdviceType.setText(acAdviceTypeBeans.get(position).getValue());
        return convertView;
    }

    private class ViewItem{
        private TextView mTvAdviceType;
    }
}
