/*
 * Contract for placing a course order with contact, teaching and price details, reporting to a
 * view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IBuyCourseView;

public interface BuyCourseService {

    void init(IBuyCourseView iBuyCourseView);

    void buyCourse(String courseid,String coursename,String contacts,String age,String phoneno,String address,String teachway,String remarks,String price);

}
