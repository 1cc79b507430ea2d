/*
 * Fetches a chat service account on a background thread and saves it locally. The signed request
 * sends the stored machine, account and token values plus whether to send. On success, the data
 * object's Account, Avatar and NickName build a User that is saved as a friend, and the same
 * account is stored as the service account. Error replies are ignored and exceptions are only
 * logged.
 */
package com.lorritix.pianostave.service.other.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.chat.User;
import com.lorritix.pianostave.iview.NotRespondingBaseView;
import com.lorritix.pianostave.service.other.HxTanbaService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class HxTanbaServiceImpl implements HxTanbaService {

	@Override
	@Background
	public void hxTanba(boolean isSend) {
		try {
			// The same value is sent as fun and ends the request path.
			String fun = "KF";
			Map<String, String> params = new HashMap<String, String>();
			Calendar c = Calendar.getInstance();
			long time = c.getTimeInMillis() / 1000;
			params.put("hxappname", "tanba");
			params.put("mechineid", AppSharePreference.getMachineId());
			params.put("accountid", AppSharePreference.getAccountid());
			params.put("token", AppSharePreference.getToken());
			// The boolean is sent as the text true or false.
			params.put("issend", isSend ? "true" : "false");
			params.put("fun", fun);
			params.put("time", time + "");
			String sign = EncryptionMD5.postMd5(params);
			params.put("sign", sign);
			HttpUtils_2.post("http://api2.music-lessons.example/v2/HX/KF", params,
					new NotRespondingBaseView() {

						@Override
						public void responseSuccess(JSONObject jsonObject) {
							// Every user field below is read from this data object of the reply.
							JSONObject djsonObject = TypeUtils.getJsonObject(
									jsonObject, "data");
							User user = new User(TypeUtils.getJsonString(
									djsonObject, "Account"));
							user.setAvatar(TypeUtils.getJsonString(djsonObject,
									"Avatar"));
							user.setNick(TypeUtils.getJsonString(djsonObject,
									"NickName"));
							user.setHeader("");
							Login.saveFriend(user.getUsername(),
									user.getAvatar(), user.getNick());
							// Account is read a second time for storage, so the saved friend and
							// the stored service account come from the same field.
							AppSharePreference
									.storeHXService(TypeUtils.getJsonString(
											djsonObject, "Account"));
						}

						@Override
						public void responseError(String error) {
						}

					});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
	}

}
