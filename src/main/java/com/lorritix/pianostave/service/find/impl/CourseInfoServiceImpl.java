/*
 * Requests information for one course id on behalf of the stored account and hands the raw JSON
 * reply, or an error text, to a bound ICourseInfoView. init stores the view; courseList builds a
 * map with account id, course id, time and signature, and posts it. A BaseView wrapper forwards
 * the response to courseInfoSuccess or courseInfoError. Exceptions while building or sending are
 * logged and reported with a fixed message.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.ICourseInfoView;
import com.lorritix.pianostave.service.find.CourseInfoService;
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
public class CourseInfoServiceImpl implements CourseInfoService {

	/**
	 * Bound view, read by the callbacks at response time and by the catch block; must be set by
	 * init before courseList.
	 */
	ICourseInfoView iCourseInfoView;

	@Override
	public void init(ICourseInfoView iCourseInfoView) {

		this.iCourseInfoView = iCourseInfoView;

	}

	@Override
	@Background
	public void courseList(String courseid) {

		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();//使用日历类
			long time = cal.getTimeInMillis()/1000;//获取当前时间的秒数。

			map.put("Accountid", AppSharePreference.getAccountid());
			map.put("CourseId", courseid);
			map.put("Action", "");
			map.put("Time", "" + time);
			// The time in the sign and the Time field come from one reading, so they always match.
			map.put("sign", EncryptionMD5.MD5(AppSharePreference.getAccountid() + time + "SIGN_KEY_PLACEHOLDER").toLowerCase());

			HttpUtils_2.post("http://api2.pianoservice.example:8150/api/GetLiveCourseInfoByCourseId", map,iCourseInfoView == null ? null : new BaseView(iCourseInfoView) {
				@Override
				public void responseSuccess(JSONObject jb) {
					iCourseInfoView.courseInfoSuccess(jb);
				}
				@Override
				public void responseError(String error) {
					iCourseInfoView.courseInfoError(error);
				}
			});

		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			if (iCourseInfoView != null && iCourseInfoView.isResponseResult()) {
				iCourseInfoView.courseInfoError("数据异常,请检查你的网络");
			}
		}

	}
}
