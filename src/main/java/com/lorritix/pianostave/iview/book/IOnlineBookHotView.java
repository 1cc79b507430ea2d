/*
 * Callback pair for the popular online books list: an ArrayList of BookInfo on success, or an
 * error message on failure.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

public interface IOnlineBookHotView extends IView {
    /**
     * 在线热门书籍数据通知
     */
    public void onlineBookHotListSuccess(ArrayList<BookInfo> list);

    /**
     * 获取在线热门书籍失败
     */
    public void onlineBookHotListError(String message);
}
