/*
 * Declares init with an IDeleteRecordView and deleteRecord, which takes the ids as one string.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IDeleteRecordView;

public interface DeleteRecordService {

    public void init(IDeleteRecordView iDeleteRecordView);

    public void deleteRecord(String ids);

}
