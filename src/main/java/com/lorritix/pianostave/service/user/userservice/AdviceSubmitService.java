/*
 * Declares init with an IAdviceSubmitView and adviceSubmit taking advice content, a contact phone
 * and a type.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IAdviceSubmitView;

public interface AdviceSubmitService {
    public void init(IAdviceSubmitView iAdviceSubmitView);

    public void adviceSubmit(String content, String advicePhone, String type);
}
