/*
 * Loads one page of category "3" entries from the help service on a background thread and hands
 * the reply to IRecommendAppView. No account id or token is sent. The form holds only the action,
 * time, category and paging values, plus the signature.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IRecommendAppView;
import com.lorritix.pianostave.service.user.userservice.RecommendAppService;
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
public class ToRecommendAppImpl implements RecommendAppService {
	IRecommendAppView iRecommendAppView;

	@Override
	public void init(IRecommendAppView iRecommendAppView) {
		this.iRecommendAppView = iRecommendAppView;
	}

	@Background
	@Override
	public void recommendApp(int pageIndex, int pageSize) {
		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis() / 1000;
			map.put("action", "4");

			map.put("time", "" + time);
			map.put("category", "3");
			// Paging values are sent as given and are not checked here, so zero or negative
			// numbers reach the server unchanged.
			map.put("pageindex", "" + pageIndex);
			map.put("pagesize", "" + pageSize);
			// The signature covers only action "4", the time and a fixed suffix, so the category
			// and paging values are not part of it.
			String sign = "4" + time + "YOUR_SIGN_SALT";
			sign = EncryptionMD5.MD5(sign).toLowerCase();
			map.put("sign", sign);
			HttpUtils_2.post("http://api.vendor.example/services/sysHelp.ashx?", map, (iRecommendAppView != null) ? new UserBaseView(iRecommendAppView) {

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iRecommendAppView.recommendAppSuccess(jsonObject);
				}

				@Override
				public void responseError(String msg) {
					iRecommendAppView.recommendAppError(msg);
				}
			} : null);
		} catch (Exception e) {
			// The exception is logged. The error callback runs only when a view is set and
			// isResponseResult() returns true.
			ErrorUtils.outErrorLog(e);
			if (iRecommendAppView != null && iRecommendAppView.isResponseResult()) {
				iRecommendAppView.recommendAppError("数据异常,请检查你的网络");
			}
		}

	}
}
