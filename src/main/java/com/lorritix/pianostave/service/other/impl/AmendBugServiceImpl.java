/*
 * Submits user feedback on a background thread and reports the server's answer to the view set by
 * init. The signature here is an MD5 of the action code, account id, time and a fixed key, not of
 * the whole parameter map, and it is lowercased before sending. Replies reach
 * submitAmendBugSuccess or submitAmendBugError. A thrown exception is logged and reported as an
 * error if the view accepts results.
 */
package com.lorritix.pianostave.service.other.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.other.IAmendBugView;
import com.lorritix.pianostave.service.other.AmendBugService;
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
public class AmendBugServiceImpl implements AmendBugService {

	IAmendBugView iAmendBugView;

	@Override
	public void init(IAmendBugView iAmendBugView) {
		this.iAmendBugView = iAmendBugView;
	}

	@Override
	@Background
	public void submitAmendBug(String contentString, String contactString,
			int type, String id) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar c = Calendar.getInstance();
			long time = c.getTimeInMillis() / 1000;
			// Action code 16 is sent as a field and also feeds the signature, so both must use the
			// same value.
			int action = 16;
			String accountid = AppSharePreference.getAccountid();

			params.put("action", String.valueOf(action));
			params.put("accountid", accountid);
			params.put("token", AppSharePreference.getToken());
			params.put("id", id);
			params.put("type", String.valueOf(type));
			params.put("content", contentString);
			params.put("contact", contactString);
			params.put("ostype", "Android");
			params.put("platform", "Phone");
			params.put("time", String.valueOf(time));
			// An int plus a String concatenates. For example, action 16, accountid "a7" and time
			// 100 give "16a7100" followed by the key, and a null accountid becomes the text null.
			String sign = EncryptionMD5.MD5(action + accountid + time
					+ "YOUR_SIGN_KEY");
			// Lowercased before sending, whatever case MD5 returns.
			params.put("sign", sign.toLowerCase());
			HttpUtils_2.post("http://api.music-lessons.example/services/service4.ashx",
					params, iAmendBugView == null ? null : new BaseView(
							iAmendBugView) {

						@Override
						public void responseSuccess(JSONObject jsonObject) {
							iAmendBugView.submitAmendBugSuccess(jsonObject);
						}

						@Override
						public void responseError(String error) {
							iAmendBugView.submitAmendBugError(error);
						}
					});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			if (iAmendBugView != null && iAmendBugView.isResponseResult()) {
				iAmendBugView.submitAmendBugError("数据异常,请检查你的网络");
			}
		}
	}

}
