/*
 * Contract for loading a page of activities into a view bound beforehand through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IActivityListView;

public interface ActivityListService {

    void init(IActivityListView iActivityListView);

    void activityList(int page,int pagesize);
}
