/*
 * Declares init with an IClickCountView and clickCount, taking an item id and a type.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IClickCountView;

public interface ClickCountService {
    void init(IClickCountView iClickCountView);

    void clickCount(String id,String type);
}
