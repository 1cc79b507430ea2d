/*
 * OutputStream that writes into a ByteBuffer taken from ByteBufferPool, growing it by doubling
 * when a write would pass its capacity. position and getArray let callers rewind or read the
 * written bytes directly.
 */
package com.dradavex.secondscreen.client.util;

import com.dradavex.secondscreen.client.io.ByteBufferPool;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream
{
    private ByteBuffer mBuffer;

    public ByteBufferOutputStream()
    {
        mBuffer = ByteBufferPool.allocate();
    }

    public int position()
    {
        return mBuffer.position();
    }

    public void position(int value)
    {
        ((Buffer) mBuffer).position(value);
    }

    public byte[] getArray()
    {
        return mBuffer.array();
    }

    public ByteBuffer getBuffer()
    {
        return mBuffer;
    }

    /**
     * Doubles from the current capacity until newSize fits; for example, a capacity of 1024 with
     * 3000 needed gives 2048, then 4096.
     */
    private int nextSize(int newSize)
    {
        int cap = mBuffer.capacity();
        while (cap < newSize)
        {
            cap *= 2;
        }
        return cap;
    }

    private void reserve(int count)
    {
        int newSize = mBuffer.position() + count;
        if (newSize > mBuffer.capacity())
        {
            // flip then put copies bytes 0 to position into the larger buffer, leaving it at the
            // same position; the old buffer goes back to the pool, so a buffer or array fetched
            // before growth is stale.
            ByteBuffer newBuffer = ByteBuffer.allocate(nextSize(newSize));
            ((Buffer) mBuffer).flip();
            newBuffer.put(mBuffer);
            ByteBufferPool.recycle(mBuffer);
            mBuffer = newBuffer;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        reserve(count);
        mBuffer.put(buffer, offset, count);
    }

    @Override
    public void write(int oneByte)
    {
        reserve(1);
        mBuffer.put((byte)oneByte);
    }
}
