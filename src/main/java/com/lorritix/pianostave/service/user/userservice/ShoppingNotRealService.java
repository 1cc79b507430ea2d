/*
 * Declares init, whose IShoppingNotRealView parameter is named iPurchaseView, and shoppingNotReal
 * taking a phone number and an id.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IShoppingNotRealView;

public interface ShoppingNotRealService {

    public void init(IShoppingNotRealView iPurchaseView);

    public void shoppingNotReal(String phonenum,String id);
}
