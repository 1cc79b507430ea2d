/*
 * Requests one page of live courses for the stored account and forwards the raw JSON reply, or an
 * error text, to a bound ICourseListView. init stores the view; courseList puts paging values,
 * account id, time and signature into a map, and posts it. A BaseView wrapper routes the reply to
 * courseListSuccess or ourseListError. Exceptions while building or sending are logged and
 * reported with a fixed message.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.ICourseListView;
import com.lorritix.pianostave.service.find.CourseListService;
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
public class CourseListServiceImpl implements CourseListService {

	ICourseListView iCourseListView;

	@Override
	public void init(ICourseListView iCourseListView) {

		this.iCourseListView = iCourseListView;

	}

	@Override
	@Background
	public void courseList(int pageindex,int pagesize) {

		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();//使用日历类
			long time = cal.getTimeInMillis()/1000;//获取当前时间的秒数。
			map.put("Accountid", AppSharePreference.getAccountid());
			map.put("PageSize", "" + pagesize);
			map.put("PageIndex", "" + pageindex);
			map.put("Action", "");
			map.put("Time", "" + time);
			map.put("sign", EncryptionMD5.MD5(AppSharePreference.getAccountid() + time + "SIGN_KEY_PLACEHOLDER").toLowerCase());

			// With no bound view, null is passed instead of a wrapper, so neither callback can be
			// reached.
			HttpUtils_2.post("http://api2.pianoservice.example:8150/api/GetLiveCourseInfoList", map,iCourseListView == null ? null : new BaseView(iCourseListView) {
				@Override
				public void responseSuccess(JSONObject jb) {
					iCourseListView.courseListSuccess(jb);
				}
				@Override
				public void responseError(String error) {
					iCourseListView.ourseListError(error);
				}
			});

		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			LogUtils.println("课程列表信息失败ex"+e);
			if (iCourseListView != null && iCourseListView.isResponseResult()) {
				iCourseListView.ourseListError("数据异常,请检查你的网络");
			}
		}
	}
}
