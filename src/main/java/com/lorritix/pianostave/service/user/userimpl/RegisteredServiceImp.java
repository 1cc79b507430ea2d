/*
 * Sends an account-registration request on a background thread and passes the outcome to the view
 * set by init. registeredUser builds a form map from the credentials, the login type, device and
 * app details read from AppSharePreference, and a time-based MD5 signature, then posts it. The
 * anonymous UserBaseView forwards success and error to IRegisteredView. When init has not supplied
 * a view, the request is still sent but no listener is passed and no error is reported.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IRegisteredView;
import com.lorritix.pianostave.service.user.userservice.RegisteredService;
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
public class RegisteredServiceImp implements RegisteredService {

	/**
	 * Receives results; set only by init and read later from the background thread.
	 */
	IRegisteredView iRegisteredView;

	@Override
	public void init(IRegisteredView iRegisteredView) {
		this.iRegisteredView = iRegisteredView;
	}

	/**
	 * AndroidAnnotations runs this off the calling thread, so the call returns before the request
	 * finishes and results arrive only through the view.
	 */
	@Background
	@Override
	public void registeredUser(String phone, String code, String pass, String type) {
		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();
			// Whole seconds since the epoch, because integer division drops the milliseconds:
			// 1700000000999 becomes 1700000000.
			long time = cal.getTimeInMillis() / 1000;
			map.put("action", "4");
			map.put("logintype", type);
			// Type "1" sends the phone argument as phoneno. Any other value, including null, sends
			// the same argument as email.
			if ("1".equals(type)) {
				map.put("phoneno",phone);
			}else {
				map.put("email", phone);
			}
			map.put("password", pass);
			map.put("code", code);
			map.put("osType", "Android");
			map.put("osvers", AppSharePreference.getSysVers());
			map.put("device", AppSharePreference.getModel());
			map.put("appvers", AppSharePreference.getVerName());
			map.put("appname", "piano");
			map.put("platform", "Phone");
			map.put("mechineid", AppSharePreference.getDeviceId());
			map.put("marketid", String.valueOf(32));
			map.put("latitude", AppSharePreference.getLatitude());
			map.put("longitude", AppSharePreference.getLongitude());

			map.put("time", "" + time);
			// The signature covers only the action, the time and a fixed suffix. For example, time
			// 1700000000 gives "41700000000" followed by the suffix, which is then hashed with MD5
			// and lowercased. The other fields are not part of it.
			String md5Str = "4" + time + "YOUR_SIGN_SALT";
			String sign = EncryptionMD5.MD5(md5Str).toLowerCase();
			map.put("sign", sign);

			HttpUtils_2.post("https://api.vendor.example/services/service2.ashx", map, (iRegisteredView != null) ? new UserBaseView(iRegisteredView) {

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iRegisteredView.registeredSuccess(jsonObject);
				}

				@Override
				public void responseError(String msg) {
					iRegisteredView.registeredError(msg);
				}
			} : null);
		} catch (Exception e) {
			// Any exception while building or sending is logged. The view gets the fixed
			// network-error message only when it is set and isResponseResult() returns true.
			ErrorUtils.outErrorLog(e);
			if (iRegisteredView != null && iRegisteredView.isResponseResult()) {
				iRegisteredView.registeredError("数据异常,请检查你的网络");
			}
		}

	}

}
