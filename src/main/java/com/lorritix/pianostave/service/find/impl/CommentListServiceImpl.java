/*
 * Fetches one page of comments for a course and hands the raw JSON reply, or an error text, to a
 * bound ICommentListView. init stores the view; commentList builds a map with paging values,
 * course id, account id, time and signature, logs it, and posts it. A BaseView wrapper forwards
 * the result. Exceptions while building or sending are logged and, when the view accepts results,
 * reported with a fixed message.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.ICommentListView;
import com.lorritix.pianostave.service.find.CommentListService;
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
public class CommentListServiceImpl implements CommentListService {

	ICommentListView iCommentListView;

	@Override
	public void init(ICommentListView iCommentListView) {

		this.iCommentListView = iCommentListView;

	}

	@Override
	@Background
	public void commentList(int pageindex,int pagesize,String courseid) {

		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();//使用日历类
			// Seconds since the epoch; the same value goes into both the time field and the
			// signature.
			long time = cal.getTimeInMillis()/1000;//获取当前时间的秒数。

			map.put("AppName", "piano");
			map.put("CourseId", courseid);
			map.put("PageIndex", "" + pageindex);
			map.put("PageSize", "" + pagesize);
			map.put("time", "" + time);
			map.put("action", "");
			map.put("Accountid", AppSharePreference.getAccountid());
			map.put("sign", EncryptionMD5.MD5(AppSharePreference.getAccountid() + time + "SIGN_KEY_PLACEHOLDER").toLowerCase());
			// The logged map includes the account id and sign value.
			LogUtils.println("列表"+map.toString());

			HttpUtils_2.post("http://api2.pianoservice.example:8150/api/CommentList", map,iCommentListView == null ? null : new BaseView(iCommentListView) {
				// The callback reads the field when the reply arrives, so a view bound later by
				// init receives it.
				@Override
				public void responseSuccess(JSONObject jb) {
					iCommentListView.commentListSuccess(jb);
				}
				@Override
				public void responseError(String error) {
					iCommentListView.commentListError(error);
				}
			});

		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			LogUtils.println("课程列表信息失败ex"+e);
			if (iCommentListView != null && iCommentListView.isResponseResult()) {
				iCommentListView.commentListError("数据异常,请检查你的网络");
			}
		}
	}
}
