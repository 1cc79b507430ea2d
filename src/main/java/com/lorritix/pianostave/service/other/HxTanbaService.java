/*
 * A single request whose flag says whether to send; it returns nothing.
 */
package com.lorritix.pianostave.service.other;

public interface HxTanbaService {
	void hxTanba(boolean isSendHx);
}
