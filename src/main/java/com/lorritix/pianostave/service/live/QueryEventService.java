/*
 * Binds an IQueryEventView through init; queryEvent and queryEventThread take the same appointment
 * id and top arguments.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.IQueryEventView;

public interface QueryEventService {
    void init(IQueryEventView iQueryEventView);

    void queryEvent(String appointmentId, int top);

    void queryEventThread(String appointmentId, int top);
}
