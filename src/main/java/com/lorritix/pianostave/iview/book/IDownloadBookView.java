/*
 * Callbacks for a book download: progress reported as a double together with a position, success
 * with a course id, and failure with a message plus an int type.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.iview.IView;

public interface IDownloadBookView extends IView {
    /**
     * 下载进度
     */
    void downloadBookProgressChange(int position,double progress);
    /**
     * 下载成功
     */
    void downloadBookSuccess(int courseId);
    /**
     * 下载失败
     */
    void downloadBookError(String message,int type);
}
