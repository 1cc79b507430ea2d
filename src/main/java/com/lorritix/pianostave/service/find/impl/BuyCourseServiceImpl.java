/*
 * Submits a live-course purchase form for the stored account and passes the raw JSON reply, or an
 * error text, to a bound IBuyCourseView. init stores the view first; buyCourse fills a map with
 * the form fields, account id, time and signature, posts it, and a BaseView wrapper forwards the
 * response. Exceptions while building or sending are logged and reported with a fixed message when
 * the view accepts results.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.IBuyCourseView;
import com.lorritix.pianostave.service.find.BuyCourseService;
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
public class BuyCourseServiceImpl implements BuyCourseService {

	IBuyCourseView iBuyCourseView;

	@Override
	public void init(IBuyCourseView iBuyCourseView) {

		this.iBuyCourseView = iBuyCourseView;

	}

	@Override
	@Background
	public void buyCourse(String courseid,String coursename,String Contacts,String Age,String Phoneno,String Adderss,String Teachway,String remarks,String price) {

		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();//使用日历类
			long time = cal.getTimeInMillis()/1000;//获取当前时间的秒数。
			map.put("courseid", courseid);
			map.put("coursename", coursename);
			map.put("Contacts", Contacts);
			map.put("Age", Age);
			map.put("Phoneno", Phoneno);
			map.put("Adderss", Adderss);
			map.put("Teachway", Teachway);
			map.put("remarks", remarks);
			map.put("price", price);
			map.put("Accountid", AppSharePreference.getAccountid());
			map.put("Action", "");
			map.put("Time", "" + time);
			// Lowercase MD5 of account id, the same seconds value sent as Time, and a fixed
			// suffix, so both must come from one time reading.
			map.put("sign", EncryptionMD5.MD5(AppSharePreference.getAccountid() + time + "SIGN_KEY_PLACEHOLDER").toLowerCase());

			HttpUtils_2.post("http://api2.pianoservice.example:8150/api/BuyLiveCourse", map,iBuyCourseView == null ? null : new BaseView(iBuyCourseView) {
				@Override
				public void responseSuccess(JSONObject jb) {
					iBuyCourseView.buyCourseSuccess(jb);

				}
				@Override
				public void responseError(String error) {
					iBuyCourseView.buyCourseError(error);
				}
			});

		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			LogUtils.println("课程列表信息失败ex"+e);
			if (iBuyCourseView != null && iBuyCourseView.isResponseResult()) {
				iBuyCourseView.buyCourseError("数据异常,请检查你的网络");
			}
		}
	}
}
