package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.BookLocalDetailsActivity_;
import com.lorritix.pianostave.adapter.event.ItemLongClickListener;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

/**
 * One downloaded book. A book that is already unzipped (totalTime "0") opens on tap; any other is
 * handed to the listener to unzip first. A long press hands this view to the long-click listener.
 */
@EViewGroup(R.layout.view_item_local_book)
public class ItemLocalBookView extends LinearLayout {
    @ViewById
    ImageView icon;
    @ViewById
    TextView bookName;
    @ViewById
    TextView iconState;
    BookInfo bookInfo;
    ItemLocalBookListener itemLocalBookListener;
    ItemLongClickListener<ItemLocalBookView> itemLongClickListener;

    public ItemLocalBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ItemLocalBookListener {
        void unZipFiles(BookInfo bookInfo, ItemLocalBookView itemLocalBookView);
    }

    public void setListener(ItemLocalBookListener itemLocalBookListener,
                            ItemLongClickListener<ItemLocalBookView> itemLongClickListener) {
        this.itemLocalBookListener = itemLocalBookListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * A null book hides the slot; INVISIBLE keeps its space in the row.
     */
    public void loadData(BookInfo bookInfo, BitmapLoader bitmapLoader) {
        this.bookInfo = bookInfo;
        if (bookInfo == null) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            bitmapLoader.displayImage(bookInfo.bookImg, icon);
            updateData();
        }
    }

    /**
     * Shows the name and whether the book still has to be unzipped.
     */
    public void updateData() {
        bookName.setText(bookInfo.bookName);
        iconState.setVisibility("0".equals(bookInfo.totalTime) ? View.GONE : View.VISIBLE);
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    @Click(R.id.icon)
    public void iconClick() {
        if ("0".equals(bookInfo.totalTime)) {
            BookLocalDetailsActivity_.intent(getContext()).bookId(bookInfo.bookID).bookInfo(bookInfo).start();
        } else {
            itemLocalBookListener.unZipFiles(bookInfo, this);
        }
    }

    @LongClick(R.id.icon)
    public void iconLongClick() {
        itemLongClickListener.longClick(this);
    }
}
