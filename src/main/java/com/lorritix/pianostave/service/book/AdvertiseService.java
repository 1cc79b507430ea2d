/*
 * Ad list contract: bind a view with init, then call advertiseList.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IAdvertiseView;

public interface AdvertiseService {

    void init(IAdvertiseView iAdvertiseView);

    void advertiseList(String type);
}
