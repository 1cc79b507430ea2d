package com.lorritix.pianostave.dialog;

public interface OnWheelChangedListener {
	
	
	/**
	 * This receives the wheel together with its value before and after the change.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
