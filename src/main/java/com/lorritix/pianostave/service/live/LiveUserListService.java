/*
 * Binds a LiveUserListView through init; getLiveUserList takes AppointmentId and Top, both as
 * strings.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.LiveUserListView;

public interface LiveUserListService {
void init(LiveUserListView liveUserListView);
    void getLiveUserList(String AppointmentId,String Top);}
