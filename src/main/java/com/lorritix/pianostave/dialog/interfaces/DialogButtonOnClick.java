/*
 * Callback for a dialog button tap; MediaSelectDialog passes null as the message.
 */
package com.lorritix.pianostave.dialog.interfaces;

/**
 * 弹框按钮点击事件
 * 
 */

public interface DialogButtonOnClick {
    public void buttonOnClick(String message);
}
