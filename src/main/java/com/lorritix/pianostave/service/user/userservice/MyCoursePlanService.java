/*
 * Declares init with an IMyCourseView and a parameterless myCoursePlan request.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IMyCourseView;

public interface MyCoursePlanService {
    void init(IMyCourseView iMyCourseView);

    void myCoursePlan();
}
