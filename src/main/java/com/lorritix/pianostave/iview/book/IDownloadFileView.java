/*
 * Callbacks for a file download: integer progress updates, then either a success with no data or
 * an error message.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.iview.IView;

public interface IDownloadFileView  extends IView{
    /**
     * 下载进度
     */
    void downloadBookProgressChange(int progress);
    /**
     * 下载成功
     */
    void downloadFileSuccess();
    /**
     * 下载失败
     */
    void downloadFileError(String message);
}
