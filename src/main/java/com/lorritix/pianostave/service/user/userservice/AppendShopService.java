/*
 * Contract: call init with the view that hears results, then appendShop with the form's fields as
 * strings, the last one a file path.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IAppendShopView;

public interface AppendShopService {
    void init(IAppendShopView iAppendShopView);

    void appendShop(String name, String contact, String address,
                    String lngitude, String latitude, String minprice,
                    String maxprice, String earlytime, String latestime, String rdremark,
                    String remark, String file);
}
