/*
 * Contract taking a course id, with results reported to a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.ICommentPlanView;

public interface CoursePlanService {

    void init(ICommentPlanView iCommentPlanView);

    void addComment(String courseid);

}
