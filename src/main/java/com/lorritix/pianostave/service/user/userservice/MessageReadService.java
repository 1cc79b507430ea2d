/*
 * Declares init with an IMessageReadView and messageRead taking a source id, a title and a
 * category.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IMessageReadView;

public interface MessageReadService {
    void init(IMessageReadView iMessageReadView);


    void messageRead(String sourceid, String title, String category);
}
