/*
 * Contract for loading one page of comments for a record into a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.ISelectCommentView;

public interface SelectCommentService {

    void init(ISelectCommentView iSelectCommentView);

    void selectComment(String recordID,int pageIndex,int pageSize);
}
