/*
 * Receives progress updates as a running amount and a total.
 */
package com.lorritix.pianostave.chat;

public interface ResponseProgress {

	public void responseProgress(long progress);
	
	public void responseProgressTotal(long total);
}
