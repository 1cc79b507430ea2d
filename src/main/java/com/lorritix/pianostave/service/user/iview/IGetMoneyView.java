/*
 * IView callbacks: getMoneySuccess receives a JSONObject, getMoneyError receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IGetMoneyView extends IView{
void getMoneySuccess(JSONObject result);
void getMoneyError(String msg);
}
