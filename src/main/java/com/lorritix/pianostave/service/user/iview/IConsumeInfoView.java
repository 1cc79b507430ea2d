/*
 * IView callbacks: success receives the JSON object, error receives a message string.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IConsumeInfoView extends IView{

void consumeInfoSuccess(JSONObject object);
void consumeInfoError(String msg);
}
