/*
 * Two independent success and error callback pairs: course arrangements arrive as a list of
 * string-to-string maps, and student comments as a list of CourseDetailInfo; each failure passes
 * only a message.
 */
package com.lorritix.pianostave.iview.teacher;

import com.lorritix.pianostave.bean.CourseDetailInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;
import java.util.Map;

public interface ITeacherDetailCourseArrangementView extends IView {
	void courseArrangementListSuccess(
			ArrayList<Map<String, String>> arrangements);

	void courseArrangementListError(String msg);

	void studentCommentListSuccess(ArrayList<CourseDetailInfo> arrangements);

	void studentCommentListError(String msg);

}
