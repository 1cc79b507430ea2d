/*
 * Callbacks for deleting a locally stored book: success hands back the deleted BookInfo, and
 * failure gives a message.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.iview.IView;

public interface ILocalBookOperatingView extends IView{

    /**
     * 删除本地书籍成功
     */
    void deleteLocalBookSuccess(BookInfo info);

    /**
     * 删除本地书籍失败
     */
    void deleteLocalBookError(String message);

}
