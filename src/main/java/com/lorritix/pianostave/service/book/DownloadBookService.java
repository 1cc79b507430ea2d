/*
 * Runs book downloads as a started service, where each start either records a DownloadBookValue
 * under its book id and downloads on a worker thread, or removes the entry to cancel. Callbacks
 * continue only while the map still holds that exact entry. A finished zip is added to the book
 * table and unzipped on the same thread, and downloadEnd reports one outcome per download to the
 * listener on the main thread.
 */
package com.lorritix.pianostave.service.book;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.service.BaseService;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

/**
 * 下载书籍的服务:startService的Intent带bookid、operating(1 下载,2 取消)和itemData(BookInfo)。
 * 压缩包下载到localUri/<bookID>.zip,记入本地书籍表后交给解压服务解压;
 * 进度(百分比)和结果在主线程通知ProgressListener
 */
@EService
public class DownloadBookService extends BaseService {

    // 正在下载的书籍<bookId,下载状态>,下载结束或取消时移除
    Map<Integer, DownloadBookValue> bookDownloadServices = new ConcurrentHashMap<Integer, DownloadBookValue>();
    ProgressListener progressListener;
    /**
     * The same binder is returned on every bind, so clients share one service instance and one
     * listener.
     */
    DownloadBookIBinder downloadBookIBinder = new DownloadBookIBinder(this);

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public Map<Integer, DownloadBookValue> getBookDownloadServices() {
        return bookDownloadServices;
    }

    public int getDownloadServicesSize() {
        return bookDownloadServices.size();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return downloadBookIBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int bookId = intent.getIntExtra("bookid", 0);
            // A missing operating extra means download, and any value other than 1 cancels.
            if (intent.getIntExtra("operating", 1) == 1) {
                // A repeat start for a book that is already downloading is ignored.
                if (!bookDownloadServices.containsKey(bookId)) {
                    // Callbacks look the entry up by bookInfo.bookID, so it must equal the bookid
                    // extra, or the download stops at its first progress check.
                    DownloadBookValue downloadBookValue = new DownloadBookValue((BookInfo) intent.getSerializableExtra("itemData"));
                    bookDownloadServices.put(bookId, downloadBookValue);
                    downloadBook(downloadBookValue);
                }
            } else {
                // 下载线程发现自己不在列表中即停止
                bookDownloadServices.remove(bookId);
            }
        }
        // The service is not recreated after being killed, so downloads lost that way must be
        // started again.
        return START_NOT_STICKY;
    }

    @Background
    void downloadBook(final DownloadBookValue downloadBookValue) {
        final BookInfo bookInfo = downloadBookValue.bookInfo;
        String accountid = AppSharePreference.getAccountid();
        // Downloads to localUri + bookID + ".zip", the path the unzip step reads; for example,
        // localUri "/sd/books/" and book 42 give /sd/books/42.zip.
        HttpUtils_2.downloadFile(new HttpUtils_2.DownloadStatusListener() {

            @Override
            public boolean downloadStatusChange(double progress) {
                // Returning false stops the download, which happens when the service no longer
                // takes results or when the entry was cancelled or replaced by a restart that put
                // in a new DownloadBookValue.
                if (!isResponseResult() || bookDownloadServices.get(bookInfo.bookID) != downloadBookValue) {
                    return false;
                }
                // Only whole-percent changes are sent: 0.123 and 0.128 both give 12, so the second
                // is not reported.
                if ((int) (progress * 100) != downloadBookValue.progress) {
                    downloadBookValue.progress = (int) (progress * 100);
                    progressChange(downloadBookValue.progress, bookInfo.bookID);
                }
                return true;
            }

            @Override
            public void downloadSuccess(File outputFile) {
                // The row is inserted before unzipping, since the unzip step deletes this row on
                // failure.
                BookSQLite bookSQLite = new BookSQLite();
                bookSQLite.insertBook(bookInfo);
                bookSQLite.closeTab();
                // Made with new rather than through the generated bean, so bookUnZip runs
                // synchronously on this download thread.
                BookUnZipService bookUnZipService = new BookUnZipServiceImpl();
                bookUnZipService.init(new IBookUnZipView() {

                    @Override
                    public void bookUnZipSuccess(int bookId) {
                        downloadEnd(downloadBookValue, null);
                    }

                    @Override
                    public void bookUnZipError(String message) {
                        downloadEnd(downloadBookValue, message);
                    }

                    @Override
                    public boolean isResponseResult() {
                        // If this returns false, neither unzip callback fires and downloadEnd is
                        // never reached for this book.
                        return DownloadBookService.this.isResponseResult();
                    }

                    @Override
                    public void tokenFail() {
                    }
                });
                bookUnZipService.bookUnZip(bookInfo);
            }

            @Override
            public void downloadResponseIllegal(File outputFile) {
                outputFile.delete();
                downloadEnd(downloadBookValue, "下载错误");
            }

            @Override
            public void downloadError(Exception ex, File outputFile) {
                // A null exception is reported with a generic network message.
                downloadEnd(downloadBookValue, ex == null ? "数据异常,请检查你的网络" : ex.getMessage());
            }
        }, "http://api.pianostave.example/services/upanddown.ashx?action=16&bookid=" + bookInfo.bookID
                + "&accountid=" + accountid + EncryptionMD5.urlMd5("16", accountid),
                new File(bookInfo.localUri + bookInfo.bookID + ".zip"));
    }

    /**
     * 下载结束(error为null时成功),每次下载只通知一次
     */
    void downloadEnd(DownloadBookValue downloadBookValue, String error) {
        int bookId = downloadBookValue.bookInfo.bookID;
        // remove(key, value) succeeds only for the entry still mapped, so each download reports
        // once; after a cancel, the old thread's later error finds nothing and stays silent.
        if (bookDownloadServices.remove(bookId, downloadBookValue)) {
            if (error == null) {
                downloadBookSuccess(bookId);
            } else {
                downloadBookError(error, bookId);
            }
        }
    }

    /**
     * Posted to the main thread, so the listener is read and called there.
     */
    @UiThread
    void progressChange(int progress, int bookId) {
        if (progressListener != null) {
            progressListener.progressChange(progress, bookId);
        }
    }

    @UiThread
    void downloadBookSuccess(int bookId) {
        if (progressListener != null) {
            progressListener.downloadBookSuccess(bookId);
        }
    }

    @UiThread
    void downloadBookError(String error, int bookId) {
        if (progressListener != null) {
            progressListener.downloadBookError(error, bookId);
        }
    }

    public static class DownloadBookIBinder extends Binder {

        DownloadBookService downloadBookService;

        public DownloadBookIBinder(DownloadBookService downloadBookService) {
            this.downloadBookService = downloadBookService;
        }

        public DownloadBookService getService() {
            return downloadBookService;
        }
    }

    /**
     * Instances are compared by reference in the progress check and in downloadEnd, which tells a
     * restart's new value apart from the old one.
     */
    public static class DownloadBookValue {

        BookInfo bookInfo;
        // 下载进度(百分比)
        int progress;

        public DownloadBookValue(BookInfo bookInfo) {
            this.bookInfo = bookInfo;
        }

        public int getProgress() {
            return progress;
        }
    }

    public interface ProgressListener {

        void progressChange(int progress, int bookid);

        void downloadBookSuccess(int bookid);

        void downloadBookError(String error, int bookid);
    }
}
