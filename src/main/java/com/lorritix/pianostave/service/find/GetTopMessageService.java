/*
 * Contract for fetching a message and updating one by message id, reporting to a view bound
 * through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IGetTopMessageView;

public interface GetTopMessageService {

    void init(IGetTopMessageView iGetTopMessageView);

    void message();

    void updateMessage(int msgid);

}
