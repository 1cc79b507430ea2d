/*
 * Callback with no arguments, invoked when a single calendar event is tapped.
 */
package com.lorritix.pianostave.interfaces;

/**
 * 点击单个日历事件
 */
public interface SingleCalendarTouch {

	void singleCalendarTouch();
}
