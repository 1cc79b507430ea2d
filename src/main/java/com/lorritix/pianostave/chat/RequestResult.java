/*
 * Base request callback for failures, with a shared error code and content-type enum.
 */
package com.lorritix.pianostave.chat;

public interface RequestResult {

	public final static int HTTP_ERROR_CODE = 1000;
	
	public void requestFailed(Object object, int reaultCode);

	public enum HttpContentType {
		PNG ,AMR ,MP4
	}
	
}
