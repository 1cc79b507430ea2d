package com.dradavex.secondscreen.client.channel;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradavex.secondscreen.client.model.ByteChunk;

import java.util.HashMap;

/**
 * Incoming byte array channel handler
 */
public class ByteChannel extends AbstractChannel<ByteChunk> {
    private final static String TAG = "ByteChannel";

    public interface Delegate {
        void onByteChunkProgress(@NonNull ByteChunk chunk);

        void onByteChunkComplete(@NonNull ByteChunk chunk, @NonNull byte[] data);
    }

    private Delegate delegate;
    private final HashMap<String, byte[]> dataSets = new HashMap<>();

    public ByteChannel() {
        super(ByteChunk.class);
    }

    public void setDelegate(@Nullable Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handleMessage(@NonNull ByteChunk message) {
        byte[] dataSet;

        if (message.totalSize < 0 || message.startByte < 0 || message.chunkSize < 0 ||
                message.buffer == null || message.chunkSize > message.buffer.length) {
            Log.w(TAG, "Invalid byte chunk for set " + message.setId);
            return;
        }

        // If we don't know about this set ID yet
        if (!dataSets.containsKey(message.setId) || message.startByte == 0) {
            // Create it
            dataSet = new byte[message.totalSize];
            dataSets.put(message.setId, dataSet);
        } else {
            // Retrieve the existing set for concatenation
            dataSet = dataSets.get(message.setId);
        }

        if (dataSet == null || message.startByte > dataSet.length - message.chunkSize) {
            Log.w(TAG, "Byte chunk out of range for set " + message.setId);
            return;
        }

        // Copy the buffer of the new chunk into the data set at the desired index and with the
        // correct chunk size
        System.arraycopy(message.buffer, 0, dataSet, message.startByte, message.chunkSize);

        // If this chunk marks the end of the set
        final boolean isEndOfSet = message.startByte + message.chunkSize == message.totalSize;

        if (isEndOfSet) {
            dataSets.remove(message.setId);
        }

        if (delegate != null) {
            if (isEndOfSet) {
                delegate.onByteChunkComplete(message, dataSet);
            } else {
                delegate.onByteChunkProgress(message);
            }
        }
    }
}
