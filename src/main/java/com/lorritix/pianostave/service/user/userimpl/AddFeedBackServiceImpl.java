/*
 * Asks the feedback endpoint for its list of categories and passes the reply to an
 * IAddFeedBackView supplied through init. The request carries only a seconds timestamp and the fun
 * name, and is signed by EncryptionMD5.postMd5 over those entries. Replies reach the view through
 * a UserBaseView subclass, and local exceptions are logged and reported to the view as an error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IAddFeedBackView;
import com.lorritix.pianostave.service.user.userservice.AddFeedBackService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * Description：应用中问题反馈
 */
@EBean
public class AddFeedBackServiceImpl implements AddFeedBackService{

	/**
	 * Set by init before addFeedBack runs; when it is null, the post is still made, but with a
	 * null callback.
	 */
	IAddFeedBackView iAddFeedBackView;

	@Override
	public void init(IAddFeedBackView iAddFeedBackView) {
		this.iAddFeedBackView = iAddFeedBackView;
	}

	@Override
	@Background
	public void addFeedBack() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar calendar = Calendar.getInstance();
			// Whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
			long ts = (calendar.getTimeInMillis() / 1000);
			params.put("time", ts+"");
			params.put("fun", "FeedBackCategory");
			String sign = EncryptionMD5.postMd5(params);
			// The sign is computed before it is added to the map, so it covers only time and fun.
			params.put("sign", sign);
			HttpUtils_2.post("http://api2.pianoapi.example/v4/sysHelp/FeedBackCategory?", params,iAddFeedBackView==null?null:new UserBaseView(iAddFeedBackView){
				@Override
				public void responseSuccess(JSONObject data) {
					iAddFeedBackView.addFeedBackSuccess(data);
				}

				@Override
				public void responseError(String result) {
					iAddFeedBackView.addFeedBackError(result);
				}
			});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			// A view gets the error text only when it exists and its isResponseResult returns
			// true.
			if (iAddFeedBackView != null && iAddFeedBackView.isResponseResult()) {
				iAddFeedBackView.addFeedBackError("数据异常,请检查你的网络");
			}
		}
	}

}
