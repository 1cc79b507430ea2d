/*
 * Declares an init taking an IAddFeedBackView and a parameterless addFeedBack request.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IAddFeedBackView;

public interface AddFeedBackService {

    public void init(IAddFeedBackView iAddFeedBackView);

    public void addFeedBack();
}
