/*
 * Declares init with an ICalendarView and calendar, taking a month as a long.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.ICalendarView;

public interface CalendarService {
    void init(ICalendarView iCalendarView);

    void calendar(long monthly);
}
