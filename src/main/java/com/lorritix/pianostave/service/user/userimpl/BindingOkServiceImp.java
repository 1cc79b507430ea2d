/*
 * Posts an action-3 request carrying a password, a phone-or-email value, a login type and a check
 * code. It also sends the stored account id, device id, system version, model, token and location.
 * The reply is passed to an IBindingOkView given to init. The sign is a lower-cased MD5 of the
 * action code, account id, timestamp and a fixed key, so only those values are covered by it.
 * Successes, failures and local exceptions are each logged before the view is told.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IBindingOkView;
import com.lorritix.pianostave.service.user.userservice.BindingOkService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class BindingOkServiceImp implements BindingOkService{
	
	/**
	 * Set by init; when it is null, the post receives a null callback.
	 */
	IBindingOkView iBindingOkView;
	
	@Override
	public void init(IBindingOkView iBindingOkView) {
		this.iBindingOkView = iBindingOkView;
	}

	@Background
	@Override
	public void visitLogin(String passWord, String phoneNumOrEmail,
			String logintype, String checkCode) {
		try{
			Map<String, String> params = new HashMap<String, String>();
			// 时间戳
			Calendar calendar = Calendar.getInstance();
			long ts = (calendar.getTimeInMillis() / 1000);
			params.put("action", "3");
			params.put("accountid", AppSharePreference.getAccountid());
			params.put("mechineid", AppSharePreference.getDeviceId());
			params.put("password", passWord);
			// The same argument fills both phoneno and email, so the caller passes one value
			// whichever kind it is.
			params.put("phoneno", phoneNumOrEmail);
			params.put("email", phoneNumOrEmail);
			params.put("code", checkCode);
			params.put("ostype", "Android");
			params.put("osvers", AppSharePreference.getSysVers());
			// This inner try only logs an encoding failure, which leaves device out of the map
			// while the request is still sent.
			try {
				// The model is URL-encoded as UTF-8 before it goes into the map.
				params.put("device", URLEncoder.encode(AppSharePreference.getModel(),"utf8"));
			} catch (UnsupportedEncodingException e) {
				LogUtils.outException(e);
			}
			params.put("appvers", "5.0.4");
			params.put("logintype", logintype);
			// Sends the stored token, the same value the upload requests send under token.
			params.put("devicetoken", AppSharePreference.getToken());
			params.put("idfa", "");
			params.put("platform", "Phone");
			params.put("marketid", "3009");
			params.put("latitude", AppSharePreference.getLatitude());
			params.put("longitude", AppSharePreference.getLongitude());
			params.put("time", ts +"");
			// For example, action 3, account 345 and time 1700000000 give 33451700000000 followed
			// by the key.
			String sign = EncryptionMD5
					.MD5("3"+ AppSharePreference.getAccountid()+ts+"YOUR_SIGN_KEY");
			sign = sign.toLowerCase();
			params.put("sign", sign);
			HttpUtils_2.post("http://api.pianoapi.example/services/service6.ashx", params,iBindingOkView==null?null:new UserBaseView(iBindingOkView){
				@Override
				public void responseSuccess(JSONObject data) {
					// Logged before forwarding, so the raw reply is visible even if the view's
					// handler throws.
					LogUtils.println("绑定成功-----------"+data.toString());
					iBindingOkView.bindingSuccess(data);
				}

				@Override
				public void responseError(String result) {
					LogUtils.println("绑定失败-----------"+result.toString());
					iBindingOkView.bindingError(result);
				}
			});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			// Logs the exception text in addition to the error log above.
			LogUtils.println("绑定失败-----------"+e.toString());
			// A view gets the error text only when it exists and its isResponseResult returns
			// true.
			if (iBindingOkView != null && iBindingOkView.isResponseResult()) {
				iBindingOkView.bindingError("数据异常,请检查你的网络");
			}
		}
	}
}
