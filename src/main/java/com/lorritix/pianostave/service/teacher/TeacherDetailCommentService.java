/*
 * Loads the comments for a teacher account; init must supply the receiving view before
 * commentInfos.
 */
package com.lorritix.pianostave.service.teacher;

import com.lorritix.pianostave.iview.teacher.ITeacherDetailCommentView;

/**
 * 功 能 描 述 : 老师详情评论
 */
public interface TeacherDetailCommentService {
    void init(ITeacherDetailCommentView iTeacherDetailCommentView);

    void commentInfos(String taccountid);
}
