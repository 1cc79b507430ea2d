/*
 * Sends a praise for a video; init must supply the receiving view before videoPraise.
 */
package com.lorritix.pianostave.service.teacher;

import com.lorritix.pianostave.iview.teacher.ITeacherVideoPraiseView;

/**
 * 功 能 描 述 : 视频点赞
 */
public interface TeacherVideoPraiseService {
    void init(ITeacherVideoPraiseView iTeacherVideoPraiseView);

    void videoPraise(String videoId, int index);
}
