/*
 * Declares init with an IVisitView and visitLogin, whose methodSuccess string VisitLoginServiceImp
 * hands back on success.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IVisitView;

public interface VisitLoginService {
    void init(IVisitView iVisitView);

    void visitLogin(String methodSuccess);
}
