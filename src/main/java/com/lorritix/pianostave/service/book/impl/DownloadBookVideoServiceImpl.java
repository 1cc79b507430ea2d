/*
 * Downloads a book's video zip on a worker thread, with this bean acting as its own download
 * listener. Every callback forwards to the bound view only while it is set and still takes
 * results, and the return value of the progress callback decides whether the download goes on.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.book.IDownloadBookVideoView;
import com.lorritix.pianostave.service.book.DownloadBookVideoService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 下载书籍的演奏视频包到localUri/<bookID>video.zip,打开乐谱时再解压
 */
@EBean
public class DownloadBookVideoServiceImpl implements DownloadBookVideoService, HttpUtils_2.DownloadStatusListener {

    IDownloadBookVideoView iDownloadBookVideoView;

    @Override
    public void init(IDownloadBookVideoView iDownloadBookVideoView) {
        this.iDownloadBookVideoView = iDownloadBookVideoView;
    }

    @Override
    @Background
    public void downloadBookVideo(BookInfo bookInfo) {
        // Unlike the book download, this URL also carries the stored token.
        String accountid = AppSharePreference.getAccountid();
        // Passing this as the listener means every download started here reports to the one view
        // held in the field.
        HttpUtils_2.downloadFile(this,
                "http://api.pianostave.example/services/upanddown.ashx?action=15&bookid=" + bookInfo.bookID
                        + "&accountid=" + accountid + "&token=" + AppSharePreference.getToken()
                        + EncryptionMD5.urlMd5("15", accountid),
                new File(bookInfo.localUri + bookInfo.bookID + "video.zip"));
    }

    @Override
    public void downloadResponseIllegal(File outFile) {
        // The rejected file is deleted before the error is reported.
        outFile.delete();
        if (iDownloadBookVideoView != null && iDownloadBookVideoView.isResponseResult()) {
            iDownloadBookVideoView.downloadBookVideoError("下载错误");
        }
    }

    @Override
    public void downloadError(Exception ex, File outFile) {
        if (iDownloadBookVideoView != null && iDownloadBookVideoView.isResponseResult()) {
            // A null exception is reported with a generic network message.
            iDownloadBookVideoView.downloadBookVideoError(ex == null ? "数据异常,请检查你的网络" : ex.getMessage());
        }
    }

    @Override
    public void downloadSuccess(File outFile) {
        if (iDownloadBookVideoView != null && iDownloadBookVideoView.isResponseResult()) {
            iDownloadBookVideoView.downloadBookVideoSuccess();
        }
    }

    @Override
    public boolean downloadStatusChange(double percent) {
        // Starts as false, so a missing view or one that no longer takes results stops the
        // download; a fraction of 0.456 is sent as 45.
        boolean continueDownload = false;
        if (iDownloadBookVideoView != null && iDownloadBookVideoView.isResponseResult()) {
            iDownloadBookVideoView.downloadBookVideoChange((int) (percent * 100));
            continueDownload = true;
        }
        return continueDownload;
    }
}
