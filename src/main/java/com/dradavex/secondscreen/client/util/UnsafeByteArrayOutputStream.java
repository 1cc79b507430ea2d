/*
 * ByteArrayOutputStream that exposes its internal array without copying and adds writeAscii, which
 * stores each char as a single byte.
 */
package com.dradavex.secondscreen.client.util;

import java.io.ByteArrayOutputStream;

public class UnsafeByteArrayOutputStream extends ByteArrayOutputStream
{
    public UnsafeByteArrayOutputStream()
    {
        super();
    }

    public UnsafeByteArrayOutputStream(int size)
    {
        super(size);
    }

    /**
     * Only the first size() bytes are valid, and a write that grows the stream replaces the array
     * this returned.
     */
    public byte[] getBuffer()
    {
        return buf;
    }

    private int nextSize(int newSize)
    {
        int cap = buf.length;
        while (cap < newSize)
        {
            cap *= 2;
        }
        return cap;
    }

    public void writeAscii(char[] buffer, int offset, int count)
    {
        // Grows by doubling the current length until the new bytes fit, copying the bytes written
        // so far.
        if (this.count + count > this.buf.length)
        {
            byte[] newBuffer = new byte[nextSize(this.count + count)];
            System.arraycopy(this.buf, 0, newBuffer, 0, this.count);
            this.buf = newBuffer;
        }
        int end = offset + count;
        byte[] buf = this.buf;
        int bufPos = this.count;
        while (offset < end)
        {
            // The cast keeps only the low 8 bits, so chars up to 0xFF are stored unchanged and
            // higher chars lose their upper bits; for example, U+0100 becomes 0.
            buf[bufPos++] = (byte) buffer[offset++];
        }
        this.count = bufPos;
    }
}
