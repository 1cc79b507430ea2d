/*
 * Downloads the update on a background thread and acts as its own download listener. The bytes go
 * to a temporary file ending "piano.d" under the app's default book path. On success, that file is
 * renamed to the path set by downloadApk, replacing an older copy, and handed to the view. Errors
 * and illegal responses are turned into error messages. Progress is sent as a whole percent, and
 * the returned continueDownload flag is false when no view accepts results.
 */
package com.lorritix.pianostave.service.version.impl;

import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.iview.version.IDownloadVersionView;
import com.lorritix.pianostave.service.version.DownloadVersionService;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class DownloadVersionServiceImpl implements DownloadVersionService, HttpUtils_2.DownloadStatusListener {

    /**
     * Set on each downloadApk call, so downloadSuccess relies on a download having been started
     * first.
     */
    String path;
    IDownloadVersionView iDownloadVersionView;

    @Override
    public void init(IDownloadVersionView iDownloadVersionView) {
        this.iDownloadVersionView = iDownloadVersionView;
    }

    @Override
    @Background
    public void downloadApk(String downloadUrl) {
        // The target path is fixed before the download starts, so downloadSuccess knows where to
        // rename to.
        path = PianoApp_.getInstance().defaultBookPath + "piano.apk";
        HttpUtils_2.downloadFile(this,
                downloadUrl,
                new File(PianoApp_.getInstance().defaultBookPath + "piano.d")
        );
    }

    @Override
    public void downloadResponseIllegal(File outFile) {
        // The partial file is removed before the error is reported.
        outFile.delete();
        if (iDownloadVersionView != null && iDownloadVersionView.isResponseResult()) {
            iDownloadVersionView.downloadApkError("下载错误");
        }
    }

    @Override
    public void downloadError(Exception ex, File outFile) {
        if (iDownloadVersionView != null && iDownloadVersionView.isResponseResult()) {
            iDownloadVersionView.downloadApkError(ex == null ? "数据异常,请检查你的网络" : ex.getMessage());
        }
    }

    @Override
    public void downloadSuccess(File outFile) {
        File apkFile = new File(path);
        try {
            // An older APK at the target is removed first; a failed delete is ignored.
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } catch (Exception ex) {
        }
        outFile.renameTo(apkFile);

        if (iDownloadVersionView != null && iDownloadVersionView.isResponseResult()) {
            // VersionService checks this file's package and signatures before installing it.
            iDownloadVersionView.downloadApkSuccess(apkFile);
        }
    }

    @Override
    public boolean downloadStatusChange(double percent) {
        boolean continueDownload = false;
        if (iDownloadVersionView != null && iDownloadVersionView.isResponseResult()) {
            // percent is a fraction; the cast truncates, so 0.425 becomes 42.
            iDownloadVersionView.downloadApkProgress((int) (percent*100));
            continueDownload = true;
        }
        return continueDownload;
    }
}
