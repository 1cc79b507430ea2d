/*
 * Keeps up to 20 spare 256-byte heap buffers in a stack that all threads share under a lock on the
 * array. allocate pops a spare or creates a new buffer, and recycle clears a buffer and pushes it
 * back.
 */
package com.dradavex.secondscreen.client.io;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferPool {

	private static final int CAPACITY = 20;
	private static final int BUFFER_SIZE = 256;
	private static final ByteBuffer[] sPool;
	private static int sBufferCount;
	
	static {
		sPool = new ByteBuffer[CAPACITY];
		sBufferCount = 0;
	}
	
	private ByteBufferPool() {
		// cannot instantiate
	}
	
	public static ByteBuffer allocate() {
		ByteBuffer buffer = null;
		synchronized (sPool) {
			if (sBufferCount > 0) {
				buffer = sPool[--sBufferCount];
			}
		}
		
		return buffer == null ? ByteBuffer.allocate(BUFFER_SIZE) : buffer;
	}
	
	public static void recycle(final ByteBuffer buffer) {
		// Buffers of other sizes, such as ones BinaryWriter grew, are dropped, and so is any
		// buffer once 20 are held. Clearing resets position and limit but not byte order.
		if (buffer.capacity() == BUFFER_SIZE) {
			((Buffer) buffer).clear();
			synchronized(sPool) {
				if (sBufferCount < CAPACITY) {
					sPool[sBufferCount++] = buffer;
				}
			}
		}
	}

}
