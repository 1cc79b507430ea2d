/*
 * Fills a row of three category labels and turns taps into category callbacks. loadData stores
 * each BookSortInfo next to its label, and setClassifyName shows or hides that label. Each click
 * handler passes the stored category of its own slot to the ItemClickListener, which has to be set
 * before a label is tapped.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.BookSortInfo;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of up to three book categories. A null category hides its slot; a tap hands the category
 * to the listener.
 */
@EViewGroup(R.layout.view_item_search_sort)
public class ItemSearchSortView extends LinearLayout {
    @ViewById
    TextView classifyName1, classifyName2, classifyName3;
    /**
     * Kept so that a click hands back the same category that filled that label.
     */
    BookSortInfo bookSortInfo1, bookSortInfo2, bookSortInfo3;
    ItemClickListener<BookSortInfo> itemClickListener;

    public ItemSearchSortView(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener<BookSortInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * For a list of seven categories, the last row gets (seventh, null, null): the first label
     * shows and the other two become invisible.
     */
    public void loadData(BookSortInfo bookSortInfo1, BookSortInfo bookSortInfo2, BookSortInfo bookSortInfo3) {
        this.bookSortInfo1 = bookSortInfo1;
        this.bookSortInfo2 = bookSortInfo2;
        this.bookSortInfo3 = bookSortInfo3;
        setClassifyName(bookSortInfo1, classifyName1);
        setClassifyName(bookSortInfo2, classifyName2);
        setClassifyName(bookSortInfo3, classifyName3);
    }

    private void setClassifyName(BookSortInfo bookSortInfo, TextView classifyName) {
        if (bookSortInfo == null) {
            // INVISIBLE rather than GONE keeps the slot's space in the layout, so the labels that
            // remain do not move.
            classifyName.setVisibility(View.INVISIBLE);
        } else {
            classifyName.setVisibility(View.VISIBLE);
            classifyName.setText(bookSortInfo.getCategoryName());
        }
    }

    /**
     * An invisible label receives no touches, so a null slot does not reach the listener from
     * here.
     */
    @Click(R.id.classifyName1)
    public void classifyName1Click() {
        itemClickListener.click(bookSortInfo1);
    }

    @Click(R.id.classifyName2)
    public void classifyName2Click() {
        itemClickListener.click(bookSortInfo2);
    }

    @Click(R.id.classifyName3)
    public void classifyName3Click() {
        itemClickListener.click(bookSortInfo3);
    }
}
