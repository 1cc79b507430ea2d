/*
 * Loads one teacher's details; init must supply the receiving view before teacherDetail is called.
 */
package com.lorritix.pianostave.service.teacher;

import com.lorritix.pianostave.iview.teacher.ITeacherDetailView;

/**
 * 功 能 描 述 : 老师详细信息
 */
public interface TeacherDetailService {
    void init(ITeacherDetailView iTeacherDetailView);

    void teacherDetail(String taccountid);
}
