/*
 * Measures download throughput for a URL on a background thread, using the view passed to init,
 * which must run first. The download is streamed into a fixed-name file in the given directory.
 * The read loop writes each chunk and keeps a running byte count. At most about once a second it
 * reports the average speed since the start, and it stops early once the view's isResponseResult
 * turns false. The fallback speed report, the success callback and the error path are each gated
 * on that same flag, and both streams are closed in finally.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.iview.live.ITestSpeedDownloadView;
import com.lorritix.pianostave.service.live.TestSpeedDownloadService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class TestSpeedDownloadServiceImpl implements TestSpeedDownloadService {
    /**
     * Receives progress, success and error; isResponseResult is checked before each callback, so a
     * view that stops accepting results gets no further calls.
     */
    ITestSpeedDownloadView initTestSpeedDownloadView;

    @Override
    public void init(ITestSpeedDownloadView initTestSpeedDownloadView) {
        this.initTestSpeedDownloadView = initTestSpeedDownloadView;

    }

    /**
     * AndroidAnnotations runs this on a background thread, so the blocking network reads and file
     * writes stay off the caller's thread.
     */
    @Background
    @Override
    public void testSpeedDownload(String urlStr, String filePath) {
        BufferedInputStream bis = null;
        RandomAccessFile oSavedFile = null;

        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            conn.setAllowUserInteraction(true);
            conn.setConnectTimeout(HttpUtils_2.REQUEST_TIMEOUT);
            File file = new File(filePath,"MyTestNewFile123");
            // The read buffer is 4 MiB, but a single read may return fewer bytes, so only len
            // bytes are written each pass.
            int readBufferSize = 4*1024*1024;
            byte[] buffer = new byte[readBufferSize];
            int len = -1;
            long currLength = 0;
            bis = new BufferedInputStream(conn.getInputStream());
            // Mode rwd writes each chunk's content through to storage synchronously, so the
            // measured time includes the disk writes.
            oSavedFile = new RandomAccessFile(file, "rwd");
            conn.getContentLength();

            long startTime = System.currentTimeMillis();
            long startSendTime = startTime;
            boolean isResponse = false;
            // Keeps reading until the stream ends or the view stops accepting results
            while ((len = bis.read(buffer, 0, buffer.length)) != -1&&initTestSpeedDownloadView.isResponseResult()){
                oSavedFile.write(buffer, 0, len);
                currLength = currLength + len;
                long currTime = System.currentTimeMillis();
                LogUtils.println("---zhangSpeedDownLens---"+currLength);
                // Speed is averaged over the whole run in bytes per millisecond: 3,000,000 bytes
                // after 1,500 ms gives 2,000.
                if ((currTime-startSendTime)>1000){
                    LogUtils.println("SpeedDownRun"+ Thread.currentThread()+"name"+
                            Thread.currentThread().getName()+"isResponseResult"
                            +initTestSpeedDownloadView.isResponseResult()
                    +"initTestSpeedDownloadView"+initTestSpeedDownloadView);
                    startSendTime = currTime;
                    double total =  currLength;
                    double speed = total/(currTime-startTime);
                    if (initTestSpeedDownloadView.isResponseResult()) {
                        isResponse = true;
                        initTestSpeedDownloadView.testSpeedDownloadProgress(speed);
                    }
                }
            }
            // If no periodic report was sent, for example because the download finished within the
            // first second, one final average is reported so the view still receives a speed.
            if (!isResponse) {
                long currTime = System.currentTimeMillis();
                double total =  currLength;
                double speed = total/(currTime-startTime);
                if (initTestSpeedDownloadView.isResponseResult()) {
                    initTestSpeedDownloadView.testSpeedDownloadProgress(speed);
                }
            }
            LogUtils.println("SpeedDownStop");
            if (initTestSpeedDownloadView.isResponseResult()) {
                JSONObject jsonObject = new JSONObject();
                // This key holds the directory that was passed in, not the full path of the
                // written file.
                jsonObject.put("file",filePath);
                initTestSpeedDownloadView.testSpeedDownloadSuccess(jsonObject);
            }
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (initTestSpeedDownloadView.isResponseResult()) {
                initTestSpeedDownloadView.testSpeedDownloadError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        } finally {
            // Each stream is closed in its own try, so a failing close is logged without skipping
            // the other close.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
            if (oSavedFile != null) {
                try {
                    oSavedFile.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
        }
    }

    private void testSpeedUpLoad(File file) {
    }
}
