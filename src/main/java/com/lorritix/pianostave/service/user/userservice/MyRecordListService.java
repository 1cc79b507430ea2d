/*
 * Declares init with an IMyRecordListView and myRecordList taking a book id, a page index and a
 * page size.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IMyRecordListView;

public interface MyRecordListService {
    void init(IMyRecordListView iMyRecordListView);

    void myRecordList(int bookId, int pageindex, int pagesize);
}
