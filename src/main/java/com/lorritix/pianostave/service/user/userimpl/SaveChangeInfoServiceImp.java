/*
 * Updates the signed-in user's profile fields on the server from a background thread.
 * SaveChangeInfo puts the six profile values into a map together with the stored account id, token
 * and device id. It signs the map with EncryptionMD5.postMd5, posts it and forwards the reply to
 * the ISaveChangeInfotView given to init. With no view set, the request is still sent but no
 * listener is passed.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.ISaveChangeInfotView;
import com.lorritix.pianostave.service.user.userservice.SaveChangeInfoService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class SaveChangeInfoServiceImp implements SaveChangeInfoService {

	ISaveChangeInfotView iSaveChangeInfotView;

	@Override
	public void init(ISaveChangeInfotView iSaveChangeInfotView) {
		this.iSaveChangeInfotView = iSaveChangeInfotView;
	}

	/**
	 * The arguments are put into the map unchanged, so a null argument becomes a null map value.
	 */
	@Background
	@Override
	public void SaveChangeInfo(String nickName, String realName, String phoneno, String gender, String Email, String address) {
		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis() / 1000;
			map.put("accountid",AppSharePreference.getAccountid());
			map.put("nickname", nickName);
			map.put("realname", realName);
			map.put("phoneno", phoneno);
			map.put("gender", gender);
			map.put("email", Email);
			map.put("address", address);
			map.put("appname", "piano");
			map.put("token", AppSharePreference.getToken());
			map.put("mechineid", AppSharePreference.getDeviceId());
			map.put("fun", "UpdateUserInfo");
			map.put("time", "" + time);
			// The signature is derived from the map as it stands here. Any field that should be
			// covered must be put before this line. sign is added afterwards, so it is not part of
			// its own input.
			String sign = EncryptionMD5.postMd5(map);
			map.put("sign", sign);
			HttpUtils_2.post("http://api2.vendor.example/v1/User/UpdateUserInfo", map, (iSaveChangeInfotView != null) ? new UserBaseView(iSaveChangeInfotView) {

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iSaveChangeInfotView.saveChangeInfoSuccess(jsonObject);
				}

				@Override
				public void responseError(String msg) {
					iSaveChangeInfotView.saveChangeInfoError(msg);
				}
			} : null);
		} catch (Exception e) {
			// Failures are logged. The view gets the fixed network-error message only if it exists
			// and isResponseResult() returns true.
			ErrorUtils.outErrorLog(e);
			if (iSaveChangeInfotView != null && iSaveChangeInfotView.isResponseResult()) {
				iSaveChangeInfotView.saveChangeInfoError("数据异常,请检查你的网络");
			}
		}

	}

}
