/*
 * Shows a bottom-anchored prompt for unlocking a book by scanning a code. Callers open it through
 * show(BookInfo, ItemYamahaBookView), which stores the book and its list item before showing, so
 * determine and the getters can use them afterward. determine closes the dialog and, when a book
 * was stored, starts the capture activity with that book's ID.
 */
package com.lorritix.pianostave.dialog.book;

import android.content.Context;
import android.view.Gravity;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.MipcaCaptureActivity_;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.views.book.ItemYamahaBookView;
import com.lorritix.pianostave.views.dialog.book.ScanUnlockView;
import com.lorritix.pianostave.views.dialog.book.ScanUnlockView_;

/**
 * 用于扫码解锁曲集
 */
public class ScanUnlockDialog extends BaseDialog {
    ScanUnlockView scanUnlockView;
    BookInfo bookInfo;
    ItemYamahaBookView itemYamahaBookView;

    public ItemYamahaBookView getItemYamahaBookView() {
        return itemYamahaBookView;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public ScanUnlockDialog(Context context) {
        super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
    }

    @Override
    public void setContentView() {
        // The built view is given this dialog as its event processor, so its actions come back
        // here.
        scanUnlockView = ScanUnlockView_.build(getBaseActivity());
        setContentView(scanUnlockView);
        scanUnlockView.setBaseDialogEventProcess(this);
    }

    /**
     * Requires setContentView to have run, since scanUnlockView is created there. The title is a
     * fixed prefix followed by the book name.
     */
    public void setScanUnlockTitle(String bookName) {
        scanUnlockView.loadData("解锁：" + bookName);
    }

    public void determine() {
        this.cancel();
        if (bookInfo != null) {
            MipcaCaptureActivity_.intent(baseActivity).bookId(bookInfo.bookID).start();
        }
    }

    public void show(BookInfo bookInfo, ItemYamahaBookView itemYamahaBookView) {
        // Both are stored before show() is called.
        this.bookInfo = bookInfo;
        this.itemYamahaBookView = itemYamahaBookView;
        show();
    }
}
