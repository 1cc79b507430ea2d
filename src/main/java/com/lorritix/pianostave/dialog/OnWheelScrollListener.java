/*
 * Callbacks for when a WheelView starts and stops scrolling.
 */
package com.lorritix.pianostave.dialog;

import com.lorritix.pianostave.views.wheel.WheelView;

public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
