package com.lorritix.pianostave.iview.teacher;

import com.lorritix.pianostave.bean.TeacherVideoInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/** 获取老师的视频
 * 
 * 
 */
public interface ITeacherDetailVideoView extends IView {

	/**
	 * 老师视频获取成功后回调
	 * 
	 * @param videoList
	 */
	void teacherVideoListSuccess(ArrayList<TeacherVideoInfo> videoList);

	/**
	 * 老师视频获取失败后回调
	 * 
	 * @param msg
	 */
	void teacherVideoListError(String msg);

}
