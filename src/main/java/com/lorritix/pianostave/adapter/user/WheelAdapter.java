/*
 * Contract for wheel data: item text by index, item count, maximum item length.
 */
package com.lorritix.pianostave.adapter.user;

public interface WheelAdapter {

	public String getItem(int index);
	
	public int getMaximumLength();
	
	public int getItemsCount();
}
