/*
 * Declares init with an IOrderDetailView and orderDetail, taking an order id and a type.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IOrderDetailView;

public interface OrderDetailService {
    void init(IOrderDetailView iOrderDetailView);

    void orderDetail(String orderid, String type);
}
