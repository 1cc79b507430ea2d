/*
 * Callback with no arguments, invoked when the calendar's right button is tapped.
 */
package com.lorritix.pianostave.interfaces;

/**
 * 点击日历右侧按钮
 */
public interface CalendarRightTouch {

	void calendarRightTouch();
}
