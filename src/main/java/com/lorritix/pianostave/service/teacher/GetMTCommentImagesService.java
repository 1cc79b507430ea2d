/*
 * Loads a teacher's comment images for a record; init must supply the receiving view first.
 */
package com.lorritix.pianostave.service.teacher;

import com.lorritix.pianostave.iview.teacher.IGetMTCommentImagesView;

/**
 * 功 能 描 述 : 老师评论图片
 */
public interface GetMTCommentImagesService {
    void init(IGetMTCommentImagesView iGetMTCommentImagesView);

    void getCommentImages(String recordid, String teacherid);
}
