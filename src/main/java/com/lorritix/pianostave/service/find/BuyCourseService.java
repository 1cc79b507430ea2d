package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IBuyCourseView;

public interface BuyCourseService {

    void init(IBuyCourseView iBuyCourseView);

    void buyCourse(String courseid,String accountid,String fun,String pay,String name,String phone,String address,String comment,String memoname);

}
