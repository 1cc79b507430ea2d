/*
 * Callbacks for a teacher detail request, delivering a PianoMapInfo on success or a message on
 * failure.
 */
package com.lorritix.pianostave.iview.teacher;

import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.iview.IView;

/**
 * 
 * 老师详情
 */
public interface ITeacherDetailView extends IView {

	void teacherDetailSuccess(PianoMapInfo pianoMapInfo);

	void teacherDetailError(String msg);

}
