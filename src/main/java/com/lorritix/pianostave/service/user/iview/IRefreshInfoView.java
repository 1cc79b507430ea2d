/*
 * IView callbacks: success receives the JSON object, error receives a message string.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IRefreshInfoView extends IView{
void refreshInfoSuccess(JSONObject object);
void refreshInfoError(String msg);
}
