/*
 * Contract: init binds the view before onlineBookList is called.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IOnlineBookView;

public interface OnlineBookService {

    void init(IOnlineBookView iOnlineBookView);

    void onlineBookList();
}
