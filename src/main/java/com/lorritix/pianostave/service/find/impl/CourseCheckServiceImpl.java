/*
 * Asks the server to check a channel for the stored account and passes the raw JSON reply, or an
 * error text, to a bound ICourseCheckView. init stores the view; courseCheck builds a map with
 * channel id, account id, time and signature, and posts it. A BaseView wrapper forwards the
 * response to courseCheckSuccess or courseCheckError. Exceptions while building or sending are
 * logged and reported with a fixed message.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.ICourseCheckView;
import com.lorritix.pianostave.service.find.CourseCheckService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class CourseCheckServiceImpl implements CourseCheckService {

	ICourseCheckView iCourseCheckView;

	@Override
	public void init(ICourseCheckView iCourseCheckView) {

		this.iCourseCheckView = iCourseCheckView;

	}

	@Override
	@Background
	public void courseCheck(String Channelid) {

		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();//使用日历类
			long time = cal.getTimeInMillis()/1000;//获取当前时间的秒数。

			map.put("ChannelId", Channelid);
			map.put("accountid", AppSharePreference.getAccountid());
			map.put("action", "");
			map.put("Time", "" + time);
			// Lowercase MD5 over account id, the same seconds value sent as Time, and a fixed
			// suffix; ChannelId is not covered.
			map.put("sign", EncryptionMD5.MD5(AppSharePreference.getAccountid() + time + "SIGN_KEY_PLACEHOLDER").toLowerCase());

			HttpUtils_2.post("http://api2.pianoservice.example:8150/api/checksection", map,iCourseCheckView == null ? null : new BaseView(iCourseCheckView) {
				@Override
				public void responseSuccess(JSONObject jb) {
					iCourseCheckView.courseCheckSuccess(jb);
				}
				@Override
				public void responseError(String error) {
					iCourseCheckView.courseCheckError(error);
				}
			});

		} catch (Exception e) {
			// The fallback message goes out only when a view is bound and its isResponseResult
			// returns true; otherwise the failure is only logged.
			ErrorUtils.outErrorLog(e);
			LogUtils.println("课程安排信息失败ex"+e);
			if (iCourseCheckView != null && iCourseCheckView.isResponseResult()) {
				iCourseCheckView.courseCheckError("数据异常,请检查你的网络");
			}
		}

	}
}
