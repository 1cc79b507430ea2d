/*
 * Extracts a downloaded book zip on a worker thread and reports to the bound view, which init must
 * set first because it is used without a null check. On success the book is marked and the zip
 * deleted. On failure the extracted folder, the zip and the book row are removed. The table is
 * closed in every case.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.service.book.BookUnZipService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.FileManage;
import com.lorritix.pianostave.utils.FileUtils;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 解压下载好的书籍:localUri下的<bookID>.zip解压到localUri/<accountid>/<bookID>/,
 * 书籍的totalTime记为"0"(已解压)并删除压缩包;解压失败时删除压缩包和书籍记录,以便重新下载
 */
@EBean
public class BookUnZipServiceImpl implements BookUnZipService {

    IBookUnZipView iBookUnZipView;

    @Override
    public void init(IBookUnZipView iBookUnZipView) {
        this.iBookUnZipView = iBookUnZipView;
    }

    @Override
    @Background
    public void bookUnZip(BookInfo bookInfo) {
        BookSQLite bookSQLite = null;
        File zipFile = new File(bookInfo.localUri + bookInfo.bookID + ".zip");
        // localUri must end with a separator: localUri "/sd/books/", accountid "7" and book 42
        // give the zip /sd/books/42.zip and the folder /sd/books/7/42.
        File bookFile = new File(bookInfo.localUri + bookInfo.accountid + "/" + bookInfo.bookID);
        try {
            // The table is opened inside the try, so if opening fails the reference stays null and
            // both the row cleanup and the close are skipped.
            bookSQLite = new BookSQLite();
            FileManage.upZipFile(zipFile, bookFile.getPath());
            bookSQLite.updateBookHaveRead(bookInfo.bookID, bookInfo.accountid);
            zipFile.delete();
            if (iBookUnZipView.isResponseResult())
                iBookUnZipView.bookUnZipSuccess(bookInfo.bookID);
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            FileUtils.deleteAll(bookFile);
            zipFile.delete();
            if (bookSQLite != null)
                bookSQLite.deleteTitle(bookInfo);
            if (iBookUnZipView.isResponseResult())
                iBookUnZipView.bookUnZipError(ErrorUtils.unBookError(e));
        } finally {
            if (bookSQLite != null)
                bookSQLite.closeTab();
        }
    }
}
