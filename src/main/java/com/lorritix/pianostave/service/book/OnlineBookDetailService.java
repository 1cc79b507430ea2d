/*
 * Contract: init binds the view, then onlineBookInfo is called with a book id.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IOnlineBookDetailView;

public interface OnlineBookDetailService {

    void init(IOnlineBookDetailView iOnlineBookDetailView);

    void onlineBookInfo(int bookId);
}
