/*
 * Contract: init binds the view, then onlineBookHotList is called without arguments.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IOnlineBookHotView;

public interface OnlineBookHotService {

    void init(IOnlineBookHotView iOnlineBookHotView);

    void onlineBookHotList();
}
