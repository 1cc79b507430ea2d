/*
 * Declares init with an IMessageListView and messageList, paged by a page number and a length.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IMessageListView;

public interface MessageListService {
    void init(IMessageListView iMessageListView);

    void messageList(int page,int len);
}
