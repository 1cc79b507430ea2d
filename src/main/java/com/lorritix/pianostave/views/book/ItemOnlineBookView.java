/*
 * Shows one online book and lets outside code drive its download button. loadData fills the cover,
 * name, difficulty stars and button. Code that holds the view as ItemOnlineBookDownloadInterface
 * can test isUpdate against a book id before pushing progress or a new status. Taps on the button
 * and on the row go to BookButtonListener with the book id and this view, through which the
 * handler can later change the button.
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
 * An online book with its download button. Button status 1 means downloaded (open), 2 means not
 * downloaded (progress -1 idle, otherwise the percent downloaded); other statuses show no button.
 */
@EViewGroup(R.layout.view_item_online_book)
public class ItemOnlineBookView extends LinearLayout implements DownloadBookServiceManage.ItemOnlineBookDownloadInterface {
    @ViewById
    ImageView icon;
    @ViewById
    TextView bookName;
    @ViewById
    StarLayout starLayout;
    @ViewById
    Button downLoad;
    /**
     * Book from the last loadData call; it is null until then, which isUpdate checks for.
     */
    BookInfo itemData;
    BookButtonListener bookButtonListener;

    public ItemOnlineBookView(Context context) {
        super(context);
    }

    public ItemOnlineBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface BookButtonListener {
        void bookButtonClick(int bookId, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView);

        void itemClick(int bookId, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView);
    }

    public void setBookButtonListener(BookButtonListener bookButtonListener) {
        this.bookButtonListener = bookButtonListener;
    }

    /**
     * progress and localStatus go straight to setButtonStatus, so the button matches the download
     * state the caller holds for this book.
     */
    public void loadData(BookInfo itemData, int position, BitmapLoader bitmapLoader, int progress, int localStatus) {
        this.itemData = itemData;
        bitmapLoader.displayImage(itemData.bookImg, icon);
        bookName.setText(itemData.bookName);
        // StarLayout lights the first HardLevel of its five stars, so 0 or less shows all five
        // dark and 5 or more shows all five lit.
        starLayout.setLightStarNum(itemData.HardLevel);
        setButtonStatus(progress, localStatus);
    }

    @Override
    public boolean isUpdate(int bookId) {
        // The same view can be bound to another book, so progress is applied only when the ids
        // match; before any loadData this returns false.
        return itemData != null && itemData.bookID == bookId;
    }

    @Override
    public void setDownloadProgress(int progress) {
        // A progress of 42 shows "42%"; only the text changes, and visibility stays as
        // setButtonStatus last set it.
        downLoad.setText(progress + "%");
    }

    @Override
    public void setButtonStatus(int progress, int status) {
        // Status 1 shows the open label whatever the progress; status 2 with -1 shows the download
        // label and with 42 shows "42%"; any other status hides the button, and GONE frees its
        // space in the row.
        if (status == 1) {
            downLoad.setVisibility(View.VISIBLE);
            downLoad.setText("打开");
        } else if (status == 2) {
            downLoad.setVisibility(View.VISIBLE);
            downLoad.setText(progress == -1 ? "下载" : progress + "%");
        } else {
            downLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the same result as setButtonStatus; the interface declares both names.
     */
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
        // The listener must be set and loadData must have run before this tap; the view goes along
        // as the download interface so the handler can update this button later.
        bookButtonListener.bookButtonClick(itemData.bookID, this);
    }

    @Click(R.id.itemLayoout)
    public void itemLayooutClick() {
        bookButtonListener.itemClick(itemData.bookID, this);
    }
}
