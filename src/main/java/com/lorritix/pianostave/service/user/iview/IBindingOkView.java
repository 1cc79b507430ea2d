/*
 * IView callbacks: bindingSuccess receives a JSONObject, bindingError receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IBindingOkView extends IView{
void bindingSuccess(JSONObject object);
void bindingError(String msg);
}
