/*
 * Routes each incoming packet to a typed handler: processPacket is final, checks the packet's
 * message against the class given to the constructor, passes a matching payload to the subclass's
 * handleMessage, and logs and drops any other type.
 */
package com.dradavex.secondscreen.client.channel;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Packet;
import com.dradavex.secondscreen.client.io.PacketHandler;

/**
 * Base class for message channel handlers
 */
abstract class AbstractChannel<T extends Externalisable> implements PacketHandler {
    private final static String TAG = "AbstractChannel";
    /**
     * Runtime class token; generic types are erased, so this is the only way to check the payload
     * before the unchecked cast.
     */
    private final Class<T> mClass;

    AbstractChannel(Class<T> mClass) {
        this.mClass = mClass;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void processPacket(@NonNull Packet packet) {
        final Externalisable payload = packet.getMessage();

        if (mClass.isInstance(payload)) {
            handleMessage((T) payload);
        } else {
            Log.w(TAG, "Unexpected payload: was " + payload.getClass().getSimpleName() +
                    ", but expected " + mClass.getSimpleName());
        }
    }

    protected abstract void handleMessage(@NonNull T message);
}
