/*
 * Declares init with an IUpdateView and a parameterless update request.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IUpdateView;

public interface UpdateService {
    void init(IUpdateView iUpdateView);

    void update();
}
