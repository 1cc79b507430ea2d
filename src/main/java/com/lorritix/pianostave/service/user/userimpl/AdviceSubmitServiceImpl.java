/*
 * Submits a user's feedback text, contact value and category to the feedback endpoint and passes
 * the reply to an IAdviceSubmitView given to init. Besides the caller's three values, the request
 * carries the stored account id, device model and system version, fixed OS type, app version and
 * market id, and a seconds timestamp. All of these go into the map before EncryptionMD5.postMd5
 * signs it, so the sign covers every field.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IAdviceSubmitView;
import com.lorritix.pianostave.service.user.userservice.AdviceSubmitService;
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
public class AdviceSubmitServiceImpl implements AdviceSubmitService{

	/**
	 * Set by init; when it is null, no callback object is passed to the post.
	 */
	IAdviceSubmitView iAdviceSubmitView;

	@Override
	public void init(IAdviceSubmitView iAdviceSubmitView) {
		this.iAdviceSubmitView = iAdviceSubmitView;
	}

	@Override
	@Background
	public void adviceSubmit(String content, String advicePhone, String type) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar calendar = Calendar.getInstance();
			long ts = (calendar.getTimeInMillis() / 1000);
			params.put("time", ts+"");
			params.put("Content", content);
			// The advicePhone argument is sent under the Email key, so any contact string the
			// caller passes ends up there.
			params.put("Email", advicePhone);
			params.put("fun", "AddFeedBack");
			params.put("accountid", AppSharePreference.getAccountid());
			params.put("category", type);
			params.put("Model", AppSharePreference.getModel());
			// These fixed values are signed along with the caller's fields, so editing any of them
			// changes the sign as well.
			params.put("OSType", "1");
			params.put("SysVers", AppSharePreference.getSysVers());
			params.put("appvers", "5.0.4");
			params.put("marketid", "3009");
			String sign = EncryptionMD5.postMd5(params);
			// Added last, after signing the full map, so the sign does not cover itself.
			params.put("sign", sign);
			HttpUtils_2.post("http://api2.pianoapi.example/v4/sysHelp/AddFeedBack?", params,iAdviceSubmitView==null?null:new UserBaseView(iAdviceSubmitView){
				@Override
				public void responseSuccess(JSONObject data) {
					iAdviceSubmitView.adviceSubmitSuccess(data);
				}

				@Override
				public void responseError(String result) {
					iAdviceSubmitView.adviceSubmitError(result);
				}
			});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			// A view gets the error text only when it exists and its isResponseResult returns
			// true.
			if (iAdviceSubmitView != null && iAdviceSubmitView.isResponseResult()) {
				iAdviceSubmitView.adviceSubmitError("数据异常,请检查你的网络");
			}
		}
	}

}
