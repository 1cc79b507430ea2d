/*
 * Declares init with an ISomeoneRecordView and someoneRecord taking a user id plus page, len and
 * paixu ints.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.ISomeoneRecordView;

public interface SomeoneRecordService {
    void init(ISomeoneRecordView iSomeoneRecordView);

    void someoneRecord(String userId,int page, int len, int paixu);
}
