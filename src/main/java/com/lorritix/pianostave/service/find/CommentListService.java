/*
 * Contract for loading one page of comments for a course into a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.ICommentListView;

public interface CommentListService {

    void init(ICommentListView iCommentListView);

    void commentList(int pageindex,int pagesize,String courseid);
}
