/*
 * IView callbacks: success receives the JSON object, and error receives a message string.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IFindPassPhoneCodeView extends IView{
void findPassPhoneCodeSuccess(JSONObject object);
void findPassPhoneCodeError(String msg);
}
