package com.lorritix.piano.usb;

import java.io.ByteArrayOutputStream;

/**
 * Re-usable byte array buffer. Once initialized for a particular buffer size,
 * writes will overwrite existing data in the buffer until the buffer is flushed, or until a write
 * exceeds the initial buffer size.
 */
public class ReusableByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * Default size of the to-be-preserved buffer.
     */
    private static final int DEFAULT_BUFFER_LIMIT = 1024;

    /**
     * Fixed size buffer that will be revisited quite frequently
     */
    private final byte[] fixedSizeBuffer;

    /**
     * Initializes the instance with a fixed size buffer.
     *
     * @param initialSize maximum size of the (recycable) buffer in bytes
     */
    public ReusableByteArrayOutputStream(int initialSize) {
        // A negative size throws here, in the superclass constructor, before any array is made.
        super(initialSize);
        fixedSizeBuffer = new byte[initialSize];
        // Writes go into the kept array until they outgrow it; growing installs a larger copy in
        // buf and leaves fixedSizeBuffer untouched.
        buf = fixedSizeBuffer;
    }

    /**
     * Initializes the instance with a default buffer size of {@value #DEFAULT_BUFFER_LIMIT}
     * bytes.
     */
    public ReusableByteArrayOutputStream() {
        this(DEFAULT_BUFFER_LIMIT);
    }

    /**
     * Resets the stream and falls back to the fixed size buffer if it has been outgrown.
     */
    @Override
    public synchronized void reset() {
        // Sets count to 0 first, so the swapped-in array holds no data anyone can read.
        super.reset();
        // Dropping the grown array lets it be collected.
        if (buf.length > fixedSizeBuffer.length) {
            buf = fixedSizeBuffer;
        }
    }
}
