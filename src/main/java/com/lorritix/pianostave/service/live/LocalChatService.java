/*
 * Binds an ILocalChatView through init; localChat takes a room id and the chat content.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILocalChatView;

public interface LocalChatService {
    void init(ILocalChatView iLocalChatView);

    void localChat(String roomId, String chatcontent);
}
