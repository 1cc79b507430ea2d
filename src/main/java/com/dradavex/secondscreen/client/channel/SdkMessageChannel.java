/*
 * Delivers incoming Invoke messages to an RpcTarget by calling invokeCoerce with a method cache
 * built for the target's class. Messages that arrive while no target is set are queued; setTarget
 * replays them in arrival order and then empties the queue.
 */
package com.dradavex.secondscreen.client.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradavex.secondscreen.client.RpcTarget;
import com.dradavex.secondscreen.client.io.RpcMethodCache;
import com.dradavex.secondscreen.client.model.Invoke;

import java.util.ArrayList;
import java.util.List;

/**
 * Message channel handler
 */
public class SdkMessageChannel extends AbstractChannel<Invoke> {
    private final List<Invoke> mPendingInvokes = new ArrayList<>();

    private RpcTarget mTarget;
    private RpcMethodCache mMethodCache;

    public SdkMessageChannel() {
        super(Invoke.class);
    }

    /**
     * Passing null makes later messages queue again. The old cache stays but goes unused until a
     * new target builds a fresh one.
     */
    public void setTarget(@Nullable RpcTarget target) {
        mTarget = target;

        if (mTarget != null) {
            // New cache for remote class type
            mMethodCache = new RpcMethodCache(mTarget.getClass());

            for (Invoke pendingMessage : mPendingInvokes) {
                pendingMessage.invokeCoerce(mTarget, mMethodCache);
            }

            mPendingInvokes.clear();
        }
    }

    @Override
    protected void handleMessage(@NonNull Invoke message) {
        if (mTarget != null) {
            message.invokeCoerce(mTarget, mMethodCache);
        } else {
            mPendingInvokes.add(message);
        }
    }
}
