/*
 * Checked exception for camera failures, built with no message, a message, or a message and a
 * cause.
 */
package com.lorritix.pianostave.error;

/***
 * 功能：自定义照相异常类
 * 
 */
public class CameraCustomizeError extends Exception {

	public CameraCustomizeError() {
	}

	public CameraCustomizeError(String detailMessage) {
		super(detailMessage);
	}

	public CameraCustomizeError(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
