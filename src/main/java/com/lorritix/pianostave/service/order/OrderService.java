/*
 * Order actions: init stores the view that later receives results, and offline and addOrder issue
 * requests whose outcomes are reported to that view.
 */
package com.lorritix.pianostave.service.order;

import com.lorritix.pianostave.iview.order.IOrderView;

public interface OrderService {
	void init(IOrderView iOrderView);
	void offline();
	void addOrder(String taccountid, String teachWay,String uPrice, String courseNum, String comment, String address, int type, boolean offLineChecked);
}
