/*
 * Declares init with an IOrderInfoView and orderInfo taking a refresh flag, a page index and a
 * page size.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IOrderInfoView;

public interface OrderInfoService {
    void init(IOrderInfoView iOrderInfoView);

    void orderInfo(boolean refreshed, int pageindex, int pagesize);
}
