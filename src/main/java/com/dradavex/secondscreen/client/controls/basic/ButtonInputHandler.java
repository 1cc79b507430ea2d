/*
 * Turns button transitions into remote calls: each press or release sends the button's function
 * name with the string argument "down" or "up". A null function name sends nothing, so buttons
 * with no function stay silent.
 */
package com.dradavex.secondscreen.client.controls.basic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradavex.secondscreen.client.channel.RpcSender;

/**
 * Simple button callback object
 */
public class ButtonInputHandler implements ControlInputHandler {
    private final RpcSender mSender;

    public ButtonInputHandler(@NonNull RpcSender sender) {
        mSender = sender;
    }

    @Override
    public void handleButtonUp(@Nullable String functionName) {
        if (functionName != null) {
            mSender.sendInvoke(functionName, "up");
        }
    }

    @Override
    public void handleButtonDown(@Nullable String functionName) {
        if (functionName != null) {
            mSender.sendInvoke(functionName, "down");
        }
    }
}
