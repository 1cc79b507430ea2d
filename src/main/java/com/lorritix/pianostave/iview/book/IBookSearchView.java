package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.List;

/**
 * 搜索相关数据
 */
public interface IBookSearchView extends IView {
    /**
     * @param dList 搜索到的书籍
     */
    public void searchBookSuccess(List<BookInfo> dList);
    /**
     * 搜索失败
     */
    public void searchBookError(String message,int code);
}
