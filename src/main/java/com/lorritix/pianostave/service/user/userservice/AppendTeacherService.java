/*
 * Contract: call init with the view that hears results, then appendTeacher with the form's text
 * fields as strings and five File arguments, head and first to fourth.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IAppendTeacherView;

import java.io.File;

public interface AppendTeacherService {
    void init(IAppendTeacherView iAppendTeacherView);

    void appendTeacher(String name, String gender, String age,
                       String experience, String teachobject, String contact, String address, String lngitude,
                       String latitude, String minprice, String maxprice, String teachway, String graduate, String remark,
                       File head, File first, File second, File third, File fourth);
}
