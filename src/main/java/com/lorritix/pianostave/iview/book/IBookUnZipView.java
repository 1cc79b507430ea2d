/*
 * Callbacks for unzipping a book: success carries the book's id, and failure carries a message.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.iview.IView;

public interface IBookUnZipView extends IView {
    /**
     * 解压成功
     */
    void bookUnZipSuccess(int bookId);
    /**
     * 解压失败
     */
    void bookUnZipError(String message);
}
