/*
 * Single-method callback contract; implementers supply calendarLeftTouch's behavior.
 */
package com.lorritix.pianostave.views;

public interface CalendarLeftTouch {
    void calendarLeftTouch();
}
