/*
 * Contract for adopting a teacher's comment on a record; call init with a view before
 * adoptComment.
 */
package com.lorritix.pianostave.service.teacher;

import com.lorritix.pianostave.iview.teacher.IAdoptCommentView;

/**
 * 功 能 描 述 : 采纳评论
 */
public interface AdoptCommentService {
    void init(IAdoptCommentView iAdoptCommentView);

    void adoptComment(String recordid, String teacherid);

}
