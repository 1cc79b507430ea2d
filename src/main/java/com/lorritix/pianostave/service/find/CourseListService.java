/*
 * Contract for loading a page of courses into a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.ICourseListView;

public interface CourseListService {

    void init(ICourseListView iCourseListView);

    void courseList(int page,int pagesize);

}
