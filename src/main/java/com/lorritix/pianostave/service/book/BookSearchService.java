/*
 * Book search contract: call init with the view before searchBook.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IBookSearchView;

public interface BookSearchService {

    void init(IBookSearchView iBookSearchView);

    void searchBook(String searchKey);
}
