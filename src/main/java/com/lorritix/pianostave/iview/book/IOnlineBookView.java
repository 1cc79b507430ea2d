/*
 * Callback pair for loading online books: success delivers the book list together with a separate
 * list of BookSortInfo entries, and failure gives a message.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.BookSortInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

public interface IOnlineBookView extends IView {
    /**
     * 在线书籍数据通知
     */
    public void onlineBookListSuccess(ArrayList<BookInfo> dataList,ArrayList<BookSortInfo> sortList);

    /**
     * 获取在线书籍失败
     */
    public void onlineBookListError(String message);
}
