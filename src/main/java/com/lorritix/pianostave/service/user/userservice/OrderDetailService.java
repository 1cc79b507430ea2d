package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IOrderDetailView;

public interface OrderDetailService {
    void init(IOrderDetailView iOrderInfoView);

    void orderDetail(String orderno, String platform);
}
