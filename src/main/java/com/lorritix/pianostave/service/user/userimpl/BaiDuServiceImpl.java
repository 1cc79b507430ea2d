/*
 * Reports a channelId for the current account by posting it, with device and app details, to the
 * rec service endpoint, then passes the reply to an IBaiDuPushView given to init. The channelId
 * goes under the key parameter. It is sent with the account id, the model and OS release read from
 * Build, the stored device id, and fixed app name, version, market and OS type. The sign is an MD5
 * of the action code, account id, timestamp and a fixed key. Unlike the other requests here, it is
 * sent without lower-casing.
 */
package com.lorritix.pianostave.service.user.userimpl;

import android.os.Build;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IBaiDuPushView;
import com.lorritix.pianostave.service.user.userservice.BaiDuPushService;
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
public class BaiDuServiceImpl implements BaiDuPushService{
	
	/**
	 * Set by init; when it is null, the post receives a null callback.
	 */
	IBaiDuPushView iBaiDuPushView;
	
	
	@Override
	public void init(IBaiDuPushView iBaiDuPushView) {
		this.iBaiDuPushView = iBaiDuPushView;
	}

	@Background
	@Override
	public void baiDuPush(String channelId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// 时间戳
			Calendar calendar = Calendar.getInstance();
			long ts = (calendar.getTimeInMillis() / 1000);
			params.put("key", channelId);
			params.put("accountid", AppSharePreference.getAccountid());
			params.put("appvers", "5.0.4");
			// Read from Build at call time rather than from the stored model.
			params.put("model", Build.MODEL);
			// The device key carries the OS release string, not a device name.
			params.put("device", Build.VERSION.RELEASE);
			params.put("marketid", "3009");
			params.put("mechineid", AppSharePreference.getDeviceId());
			params.put("appname", "piano");
			params.put("ostype", "ANDROID");
			params.put("action", "1");
			params.put("time", ts +"");
			// For example, action 1, account 345 and time 1700000000 give 13451700000000 followed
			// by the key.
			String sign = EncryptionMD5
					.MD5("1"+ AppSharePreference.getAccountid()+ts+"YOUR_SIGN_KEY");
			params.put("sign", sign);
			HttpUtils_2.post("http://api.pianoapi.example/services/recService.ashx", params,iBaiDuPushView==null?null:new UserBaseView(iBaiDuPushView){
				@Override
				public void responseSuccess(JSONObject data) {
					iBaiDuPushView.baiDuPushSuccess(data);
				}

				@Override
				public void responseError(String result) {
					iBaiDuPushView.baiDuPushError(result);
				}
			});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			// A view gets the error text only when it exists and its isResponseResult returns
			// true.
			if (iBaiDuPushView != null && iBaiDuPushView.isResponseResult()) {
				iBaiDuPushView.baiDuPushError("数据异常,请检查你的网络");
			}
		}
	}
}
