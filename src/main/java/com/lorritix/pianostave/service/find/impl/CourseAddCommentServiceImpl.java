/*
 * Posts a new comment on a course for the stored account and passes the raw JSON reply, or an
 * error text, to a bound IAddCommentView. init stores the view; addComment fills a map with course
 * id, account id, comment text, stored token, time and signature, and posts it. A BaseView wrapper
 * forwards the response. Exceptions while building or sending are logged and reported with a fixed
 * message if the view accepts results.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.IAddCommentView;
import com.lorritix.pianostave.service.find.CourseAddCommentService;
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
public class CourseAddCommentServiceImpl implements CourseAddCommentService {

	IAddCommentView iAddCommentView;

	@Override
	public void init(IAddCommentView iAddCommentView) {

		this.iAddCommentView = iAddCommentView;

	}

	@Override
	@Background
	public void addComment(String CourseId, String comment) {

		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();//使用日历类
			long time = cal.getTimeInMillis()/1000;//获取当前时间的秒数。
			map.put("AppName", "piano");
			map.put("CourseId", CourseId);
			map.put("accountid", AppSharePreference.getAccountid());
			map.put("comment", comment);
			// Among these requests, only this one also sends the stored token alongside the
			// account id.
			map.put("Token", AppSharePreference.getToken());
			map.put("action", "");
			map.put("time", "" + time);
			// The signature covers only account id, time and a fixed suffix; course id and comment
			// text are not part of it.
			map.put("sign", EncryptionMD5.MD5(AppSharePreference.getAccountid() + time + "SIGN_KEY_PLACEHOLDER").toLowerCase());

			HttpUtils_2.post("http://api2.pianoservice.example:8150/api/AddComments", map,iAddCommentView == null ? null : new BaseView(iAddCommentView) {
				@Override
				public void responseSuccess(JSONObject jb) {
					iAddCommentView.addCommentSuccess(jb);
				}
				@Override
				public void responseError(String error) {
					iAddCommentView.addCommentError(error);
				}
			});

		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			LogUtils.println("课程列表信息失败ex"+e);
			if (iAddCommentView != null && iAddCommentView.isResponseResult()) {
				iAddCommentView.addCommentError("数据异常,请检查你的网络");
			}
		}

	}
}
