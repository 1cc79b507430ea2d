/*
 * Shows one featured book at the head of a list. loadData fills the name, star rating and cover
 * image from a BookInfo. Taps on the cover or the state view are forwarded to a
 * BookButtonListener. The book and the listener are both held in fields, so a click reports a real
 * book only after loadData has run.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.views.StarLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_head_yamaha_book)
public class YamahaBookHeadView extends RelativeLayout {

    @ViewById
    StarLayout starLayout;
    @ViewById
    ImageView recommendBookIcon;
    @ViewById
    TextView bookName;
    /**
     * Optional; while it is null, clicks on the cover or state view do nothing.
     */
    ItemYamahaBookView.BookButtonListener bookButtonListener;

    BookInfo topBook;

    public YamahaBookHeadView(Context context) {
        super(context);
    }

    public YamahaBookHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemOnlineBookListener(ItemYamahaBookView.BookButtonListener bookButtonListener) {
        this.bookButtonListener = bookButtonListener;
    }

    public void loadData(BookInfo topBook, BitmapLoader imageLoader) {
        this.topBook = topBook;
        bookName.setText(topBook.bookName);
        starLayout.setStarNum(topBook.HardLevel);
        imageLoader.displayImage(topBook.bookImg, recommendBookIcon);
    }

    @Click({R.id.state, R.id.recommendBookIcon})
    public void itemClick() {
        if (bookButtonListener != null) {
            // The second argument is always null from this header, and before loadData runs
            // topBook is null as well.
            bookButtonListener.itemClick(topBook, null);
        }
    }
}
