/*
 * Callback with no arguments, invoked when the calendar's left button is tapped.
 */
package com.lorritix.pianostave.interfaces;

/**
 * 点击日历左侧按钮
 */
public interface CalendarLeftTouch {

	void calendarLeftTouch();
}
