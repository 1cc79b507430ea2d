/*
 * Callback for a WheelView whose value changed from oldValue to newValue.
 */
package com.lorritix.pianostave.dialog;

import com.lorritix.pianostave.views.wheel.WheelView;

public interface OnWheelChangedListener {
	
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
