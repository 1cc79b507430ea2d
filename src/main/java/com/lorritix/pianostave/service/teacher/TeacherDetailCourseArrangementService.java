/*
 * Loads a teacher's course arrangement and student comment data for a given time value; init
 * supplies the single view that both calls report to.
 */
package com.lorritix.pianostave.service.teacher;

import com.lorritix.pianostave.iview.teacher.ITeacherDetailCourseArrangementView;

/**
 * 功 能 描 述 : 老师课程安排
 */
public interface TeacherDetailCourseArrangementService {
    void init(ITeacherDetailCourseArrangementView iTeacherDetailCourseArrangementView);

    void courseArrangementList(String taccountid, long teachDate);

    void studentCommentList(String taccountid, long teachDate);
}
