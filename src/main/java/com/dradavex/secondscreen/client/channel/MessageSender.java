/*
 * Sends remote function calls as Invoke messages through a ChannelSender. The constructor fixes
 * that sender to reliable-ordered delivery, and the one-argument constructor uses the message
 * channel.
 */
package com.dradavex.secondscreen.client.channel;

import androidx.annotation.NonNull;

import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.Invoke;

/**
 * Every and always reliable sender
 */
public class MessageSender implements RpcSender {
    private final ChannelSender<Invoke> mSender;

    public MessageSender(@NonNull PacketSender sender, @NonNull ChannelType type) {
        mSender = new ChannelSender<>(sender, type);
        // ChannelSender starts out unreliable, so this must run before any send.
        mSender.setReliability(Reliability.RELIABLE_ORDERED);
    }

    public MessageSender(@NonNull PacketSender sender) {
        this(sender, ChannelType.MESSAGE);
    }

    @Override
    public void sendInvoke(@NonNull String functionName, Object... args) {
        // An empty callback name marks a call that expects no return; sendInvokeWithReturn passes
        // a real name.
        sendInvokeInternal(functionName, "", args);
    }

    public void sendInvokeWithReturn(@NonNull String functionName, @NonNull String callback, Object... args) {
        sendInvokeInternal(functionName, callback, args);
    }

    private void sendInvokeInternal(@NonNull String functionName, @NonNull String callback, Object[] args) {
        final Invoke message = new Invoke(functionName, args);
        message.setReturnMethodName(callback);

        mSender.send(message);
    }
}
