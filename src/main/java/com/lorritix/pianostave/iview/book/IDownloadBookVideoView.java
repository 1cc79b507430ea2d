/*
 * Callbacks for a book video download: integer progress updates, then either a success with no
 * data or an error message.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.iview.IView;

public interface IDownloadBookVideoView extends IView {
    /**
     * 进度
     */
    void downloadBookVideoChange(int progress);

    /**
     * 下载成功
     */
    void downloadBookVideoSuccess();

    /**
     * 下载失败
     */
    void downloadBookVideoError(String message);
}
