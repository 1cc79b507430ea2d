/*
 * IView callbacks: showInfoSuccess receives a JSONObject, showInfooError receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IShowInfoView extends IView{
void showInfoSuccess(JSONObject object);
void showInfooError(String msg);
}
