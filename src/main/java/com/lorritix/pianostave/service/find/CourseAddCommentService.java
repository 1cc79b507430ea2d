/*
 * Contract for posting a comment on a course, with results going to a view set by init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IAddCommentView;

public interface CourseAddCommentService {

    void init(IAddCommentView iAddCommentView);

    void addComment(String courseid,String comment);
}
