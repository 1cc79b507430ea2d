/*
 * Groups three ItemLocalBookView slots in one row. The constructor keeps the unzip and long-press
 * listeners, initView passes them to each slot once the views are bound, and loadData fills the
 * slots from left to right. A null book leaves its slot invisible but still taking space, so a
 * last row with fewer than three books keeps the others in place.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.ItemLongClickListener;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of three downloaded books; every slot reports to the listeners given at construction.
 */
@EViewGroup(R.layout.view_item_row_local_book)
public class ItemRowLocalBookView extends LinearLayout {
    @ViewById
    ItemLocalBookView itemLocalBookView1, itemLocalBookView2, itemLocalBookView3;
    /**
     * Kept until initView, because the slot fields are still null while the constructor runs.
     */
    ItemLocalBookView.ItemLocalBookListener itemLocalBookListener;
    ItemLongClickListener<ItemLocalBookView> itemLongClickListener;

    public ItemRowLocalBookView(Context context, ItemLocalBookView.ItemLocalBookListener itemLocalBookListener,
                                ItemLongClickListener<ItemLocalBookView> itemLongClickListener) {
        super(context);
        this.itemLocalBookListener = itemLocalBookListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Runs after AndroidAnnotations binds the three slot fields; calling setListener before that
     * would reach null fields.
     */
    @AfterViews
    public void initView() {
        itemLocalBookView1.setListener(itemLocalBookListener, itemLongClickListener);
        itemLocalBookView2.setListener(itemLocalBookListener, itemLongClickListener);
        itemLocalBookView3.setListener(itemLocalBookListener, itemLongClickListener);
    }

    /**
     * The one bitmapLoader loads the cover images for all three slots.
     */
    public void loadData(BookInfo bookInfo1, BookInfo bookInfo2, BookInfo bookInfo3, BitmapLoader bitmapLoader) {
        itemLocalBookView1.loadData(bookInfo1, bitmapLoader);
        itemLocalBookView2.loadData(bookInfo2, bitmapLoader);
        itemLocalBookView3.loadData(bookInfo3, bitmapLoader);
    }
}
