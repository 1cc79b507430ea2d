/*
 * Contract that loads data for one course id into a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.ICourseInfoView;

public interface CourseInfoService {

    void init(ICourseInfoView iCourseInfoView);

    void courseList(String courseid);

}
