/*
 * Declares init with an ICourseView and course, taking a course id and comment text.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.ICourseView;

public interface CourseService {

    public void init(ICourseView iCourseView);

    public void course(String courseId, String commenttext);
}
