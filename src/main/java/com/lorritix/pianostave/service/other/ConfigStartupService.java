/*
 * A single startup configuration request that returns no result to the caller.
 */
package com.lorritix.pianostave.service.other;

public interface ConfigStartupService {
	void configStartup();

}
