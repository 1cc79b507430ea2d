/*
 * Loads a teacher's video list; init must supply the receiving view before teacherVideoList.
 */
package com.lorritix.pianostave.service.teacher;

import com.lorritix.pianostave.iview.teacher.ITeacherDetailVideoView;

/**
 * 功 能 描 述 : 老师视频列表
 */
public interface TeacherDetailVideoService {
    void init(ITeacherDetailVideoView iTeacherDetailVideoView);

    void teacherVideoList(String teacherId);
}
