/*
 * Callback contract for dialog events, delivering a single string value to runMethod.
 */
package com.lorritix.pianostave.dialog.interfaces;

/**
 * 基类dialog事件处理接口
 * 
 */

public interface BaseDialogEventProcess {
	void runMethod(String value);
}
