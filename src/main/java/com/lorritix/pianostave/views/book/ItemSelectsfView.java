/*
 * Binds one SfInfo to a row. loadData shows the name and description joined by a space, plus the
 * size. A tap on itemLayout passes this view to the ItemClickListener, which reads the sound font
 * back through getSfInfo.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.SfInfo;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One sound font on offer: name, description and size. A tap hands this row to the listener.
 */
@EViewGroup(R.layout.view_item_selectsf)
public class ItemSelectsfView extends LinearLayout {
    @ViewById
    TextView sfInfo, sfSize;
    /**
     * Set by loadData; getSfInfo returns null before the first bind.
     */
    SfInfo data;
    ItemClickListener<ItemSelectsfView> itemClickListener;

    public ItemSelectsfView(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener<ItemSelectsfView> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void loadData(SfInfo data) {
        this.data = data;
        // A name "Piano" with the description "Grand" shows as "Piano Grand".
        sfInfo.setText(data.getName() + " " + data.getDesc());
        sfSize.setText(data.getSize());
    }

    public SfInfo getSfInfo() {
        return data;
    }

    @Click(R.id.itemLayout)
    public void itemLayoutClick() {
        // The listener must be set with setItemClickListener before the row is tapped.
        itemClickListener.click(this);
    }
}
