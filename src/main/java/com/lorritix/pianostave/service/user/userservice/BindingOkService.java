/*
 * Declares init with an IBindingOkView and a visitLogin taking an action, old name and password,
 * and new name.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IBindingOkView;

public interface BindingOkService {

    void init(IBindingOkView iBindingOkView);

    void visitLogin(String action,String oldname,String oldpassword,String newname);
}
