/*
 * Callbacks for fetching comment information: a list of StudentCommentInfo on success, a message
 * on failure.
 */
package com.lorritix.pianostave.iview.teacher;

import com.lorritix.pianostave.bean.StudentCommentInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.List;

/**
 * 
 * 点评课程接口
 */
public interface ITeacherDetailCommentView extends IView {

	void commentInfosSuccess(List<StudentCommentInfo> infos);

	void commentInfosError(String msg);

}
