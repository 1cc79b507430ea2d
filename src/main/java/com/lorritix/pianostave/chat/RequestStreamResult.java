/*
 * Callback for requests whose reply is delivered as a raw input stream.
 */
package com.lorritix.pianostave.chat;

import java.io.InputStream;

public interface RequestStreamResult extends RequestResult{

	public void requestStreamSuccess(Object object,InputStream is);
	
}
