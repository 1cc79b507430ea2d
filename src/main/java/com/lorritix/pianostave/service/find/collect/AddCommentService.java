/*
 * Contract for posting a comment on a record with a parent id, reporting to a view bound through
 * init.
 */
package com.lorritix.pianostave.service.find.collect;

import com.lorritix.pianostave.iview.find.collect.IAddCommentView;

public interface AddCommentService {

    void init(IAddCommentView iAddCommentView);

    void addComment(String recordID,String comment,String parentid);
}
