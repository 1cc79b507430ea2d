/*
 * Callback for sending a gift, carrying the gift identifier and how many to send.
 */
package com.lorritix.pianostave.dialog.interfaces;

/**
 * 礼物弹框事件处理接口
 * 
 */

public interface GiftDialogEventProcess {
    void sendGiftClick(int gift_id, int count);
}
