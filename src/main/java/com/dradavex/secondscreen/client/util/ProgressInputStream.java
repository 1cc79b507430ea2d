/*
 * FilterInputStream that counts bytes actually returned by the wrapped stream; end-of-stream
 * results (-1) are never counted.
 */
package com.dradavex.secondscreen.client.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream
{
    private int bytesRead;

    public int getBytesRead()
    {
        return bytesRead;
    }

    public ProgressInputStream(InputStream in)
    {
        super(in);
    }

    @Override
    public int read() throws IOException
    {
        int value = super.read();
        if (value >= 0)
        {
            bytesRead++;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException
    {
        int value = super.read(buffer, byteOffset, byteCount);
        // value > 0 excludes both -1 at end of stream and a zero-length read.
        if (value > 0)
        {
            bytesRead += value;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer) throws IOException
    {
        // FilterInputStream delegates to read(byte[], int, int), which already counts
        return super.read(buffer);
    }
}
