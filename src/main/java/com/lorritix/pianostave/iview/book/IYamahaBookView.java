/*
 * Callback pair for popular online books: success passes one BookInfo alongside a list of BookInfo
 * entries, and failure gives a message.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.List;

public interface IYamahaBookView extends IView {
    /**
     * 雅马哈热门在线书籍
     */
    void yamahaOnlineBookSuccess(BookInfo info, List<BookInfo> dataList);

    /**
     * 获取雅马哈热门在线书籍失败
     */
    void yamahaOnlineBookError(String message);
}
