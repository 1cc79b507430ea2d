/*
 * Declares init with an ICalendarDataView and calendarData, which takes a month as a long.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.ICalendarDataView;

public interface CalendarDataService {
    void init(ICalendarDataView iCalendarDataView);

    void calendarData(long monthly);
}
