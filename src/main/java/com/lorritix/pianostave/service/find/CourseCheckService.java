/*
 * Contract for checking a course by its id, reporting to a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.ICourseCheckView;

public interface CourseCheckService {

    void init(ICourseCheckView iCourseCheckView);

    void courseCheck(String courseid);
}
