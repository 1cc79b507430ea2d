/*
 * Shows one Yamaha book and lets callers drive its button. loadData fills the cover, name,
 * difficulty stars and button. Code that holds the view as ItemOnlineBookDownloadInterface can
 * test isUpdate against a book id before pushing progress or a new status. Unlike the plain online
 * book row, taps pass the whole BookInfo and do nothing when no listener is set, and a locked book
 * shows an unlock label in place of its download state.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.views.StarLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A Yamaha book with its download button. Button status 1 means downloaded (open), 2 means not
 * downloaded (a locked book, bookStatus 5, offers to unlock; otherwise progress -1 is idle and any
 * other value the percent downloaded); other statuses show no button. The book page of the local
 * details screen sets no listener, so taps there do nothing.
 */
@EViewGroup(R.layout.view_item_online_book)
public class ItemYamahaBookView extends LinearLayout implements DownloadBookServiceManage.ItemOnlineBookDownloadInterface {
    @ViewById
    ImageView icon;
    @ViewById
    TextView bookName;
    @ViewById
    StarLayout starLayout;
    @ViewById
    Button downLoad;
    /**
     * Must be set before setButtonStatus runs with status 2, because that branch reads bookStatus;
     * loadData stores it first for this reason.
     */
    BookInfo itemData;
    BookButtonListener bookButtonListener;

    public ItemYamahaBookView(Context context) {
        super(context);
    }

    public ItemYamahaBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface BookButtonListener {
        void bookButtonClick(BookInfo bookInfo, ItemYamahaBookView itemYamahaBookView);

        void itemClick(BookInfo bookInfo, ItemYamahaBookView itemYamahaBookView);
    }

    public void setBookButtonListener(BookButtonListener bookButtonListener) {
        this.bookButtonListener = bookButtonListener;
    }

    public void loadData(BookInfo itemData, int position, BitmapLoader bitmapLoader, int progress, int localStatus) {
        this.itemData = itemData;
        bitmapLoader.displayImage(itemData.bookImg, icon);
        bookName.setText(itemData.bookName);
        // Lights the first HardLevel of the five stars; values above 5 light all five, and 0 or
        // less lights none.
        starLayout.setLightStarNum(itemData.HardLevel);
        setButtonStatus(progress, localStatus);
    }

    @Override
    public boolean isUpdate(int bookId) {
        // Matching on the id keeps an update meant for another book off this view after it has
        // been bound again; returns false before loadData.
        return itemData != null && itemData.bookID == bookId;
    }

    @Override
    public void setDownloadProgress(int progress) {
        // Only the text changes, so on a locked book this replaces the unlock label until
        // setButtonStatus runs again.
        downLoad.setText(progress + "%");
    }

    @Override
    public void setButtonStatus(int progress, int status) {
        if (status == 1) {
            downLoad.setVisibility(View.VISIBLE);
            downLoad.setText("打开");
        } else if (status == 2) {
            downLoad.setVisibility(View.VISIBLE);
            // The lock check comes before the progress, so bookStatus 5 shows the unlock label
            // even when a progress value is passed; status 1 does not look at the lock.
            if (itemData.bookStatus == 5) {
                downLoad.setText("解锁");
            } else {
                // -1 shows the download label, and a value such as 37 shows "37%".
                downLoad.setText(progress == -1 ? "下载" : progress + "%");
            }
        } else {
            downLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUiButtonStatus(int progress, int status) {
        setButtonStatus(progress, status);
    }

    @Override
    public BookInfo getItemData() {
        return itemData;
    }

    @Click(R.id.downLoad)
    public void downLoadClick() {
        if (bookButtonListener != null) {
            // The handler receives the BookInfo itself, so it can read bookStatus and bookID
            // without looking the book up.
            bookButtonListener.bookButtonClick(itemData, this);
        }
    }

    @Click(R.id.itemLayoout)
    public void itemLayooutClick() {
        if (bookButtonListener != null) {
            bookButtonListener.itemClick(itemData, this);
        }
    }
}
