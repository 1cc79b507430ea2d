/*
 * IView callbacks: rderInfoSuccess receives a JSONObject, orderInfoError receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IOrderInfoView extends IView{
void rderInfoSuccess(JSONObject object);
void orderInfoError(String msg);
}
