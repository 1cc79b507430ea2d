/*
 * Requests one page of activities from the server and delivers the parsed list, or an error text,
 * to a bound IActivityListView. init stores the view; activityList builds a signed parameter map,
 * posts it, and a BaseView wrapper routes the response to the view's success or error method.
 * Exceptions raised while building or sending the request are logged and reported with a fixed
 * message.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.IActivityListView;
import com.lorritix.pianostave.service.find.ActivityListService;
import com.lorritix.pianostave.transform.find.JsonToActionInfo;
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
public class ActivityListServiceImpl implements ActivityListService {

	/**
	 * Set by init; if it is still null when the request is made, null is passed to post instead of
	 * a callback.
	 */
	IActivityListView iActivityListView;

	@Override
	public void init(IActivityListView iActivityListView) {
		this.iActivityListView = iActivityListView;
	}

	@Override
	@Background
	public void activityList(final int pageindex, final int pagesize) {
		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();//使用日历类
			// Integer division drops the milliseconds, e.g. 1700000000999 becomes 1700000000.
			long time = cal.getTimeInMillis() / 1000;//获取当前时间的秒数。
			map.put("pageindex", String.valueOf(pageindex));
			map.put("pagesize", String.valueOf(pagesize));
			map.put("marketid", "3009");
			map.put("appvers", "5.0.4");
			map.put("time", String.valueOf(time));
			map.put("fun", "ActivityList");
			// postMd5 sees only the entries put above, so a parameter added after this line is not
			// signed.
			map.put("sign", EncryptionMD5.postMd5(map));


			HttpUtils_2.post("http://api2.pianoservice.example/v4/Activity/ActivityList", map, iActivityListView == null ? null : new BaseView(iActivityListView) {
				@Override
				public void responseSuccess(JSONObject jb) {
					// The data array is pulled from the reply and converted to a list before the
					// view receives it.
					iActivityListView.activityListSuccess(JsonToActionInfo.toActionInfoList(TypeUtils.getJsonArray(jb, "data")));
				}

				@Override
				public void responseError(String error) {
					iActivityListView.activityListError(error);
				}
			});

		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			if (iActivityListView != null && iActivityListView.isResponseResult()) {
				iActivityListView.activityListError("数据异常,请检查你的网络");
			}
		}
	}
}
