/*
 * Declares init with an IMyCourseHistoryView and myCourseHistory, which takes a type string.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IMyCourseHistoryView;

public interface MyCourseHistoryService {
    void init(IMyCourseHistoryView iMyCourseHistoryView);

    void myCourseHistory(String type);
}
