/*
 * A one-method, no-argument callback that implementers supply and other code invokes.
 */
package com.lorritix.pianostave.adapter.user;

public interface SingleCalendarTouch {

	public void singleCalendarTouch();
}
