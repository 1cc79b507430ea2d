/*
 * Paired no-argument callbacks, steady and cancelSteady, with no return value.
 */
package com.lorritix.pianostave.adapter.event;

public interface PlayInterface {

	void steady();

	void cancelSteady();
}
