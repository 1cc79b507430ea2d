/*
 * Encodes values as little-endian binary into a growable ByteBuffer taken from ByteBufferPool, in
 * the layout BinaryReader decodes. Each write first calls ensureSize so the buffer can hold it,
 * then puts the bytes at the current position. writeObject and writePacket emit an "@" marker and
 * a class id, then let the object write its own fields back through this writer; writePacket also
 * fills a 4-byte size prefix at the start. close flips the buffer so the bytes returned by
 * getBuffer can be read or sent.
 */
package com.dradavex.secondscreen.client.io;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryWriter implements Writer {

	/**
	 * Strings up to this many chars reserve a worst case of 3 bytes per char instead of counting
	 * their exact UTF-8 bytes.
	 */
	private final static int STRING_LENGTH_THRESHOLD = 32;
	private ByteBuffer buffer;
	
	public BinaryWriter() {
		buffer = ByteBufferPool.allocate();
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	// grows the buffer when fewer than size bytes remain,
	// keeping the written content and position.
	private void ensureSize(final int size) {
		final int limit = buffer.capacity();
		final int position = buffer.position();
		final int newLimit = limit - position;
		final int delta = newLimit - size;
		if (delta < 0) {
			// The new capacity is the old capacity plus size: capacity 256, position 250 and size
			// 10 leave 6 bytes free, so delta is -4 and 266 bytes are allocated. Flipping limits
			// the copy to the written bytes, and the position is restored afterwards so writing
			// continues where it stopped.
			final byte[] newBuffer = new byte[limit + size];
			((Buffer) buffer).flip();
			int index = 0;
			while (buffer.hasRemaining()) {
				newBuffer[index++] = (byte) (buffer.get() & 0xff);
			}
			((Buffer) buffer).clear();
			// The replacement is a heap buffer of a non-pool size, so ByteBufferPool.recycle will
			// not take it back.
			buffer = ByteBuffer.allocate(newBuffer.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(newBuffer);
			((Buffer) buffer).position(position);
		}
	}
	
	@Override
	public void writeBoolean(final boolean value) {
		ensureSize(1);
		if (value)
			buffer.put((byte) 1);
		else
			buffer.put((byte) 0);
	}

	@Override
	public void writeShort(final short value) {
		ensureSize(2);
		buffer.putShort(value);
	}

	@Override
	public void writeInt(final int value) {
		ensureSize(4);
		buffer.putInt(value);
	}

	@Override
	public void writeUnsignedInt(final long value) {
		writeInt((int) value);
	}

	@Override
	public void writeFloat(final float value) {
		ensureSize(4);
		buffer.putFloat(value);
	}

	@Override
	public void writeDouble(final double value) {
		ensureSize(8);
		buffer.putDouble(value);
	}
	
	/**
	 * Writes the same bytes as writeUTF("@"): length 1, then the byte 0x40. It does not call
	 * ensureSize, so callers reserve room for it.
	 */
	private void writeObjectMarker() {
		buffer.putShort((short) 1);
		buffer.put((byte) 0x40);
	}

	@Override
	public void writeUTF(final String value) {
		if (value == null) {
			writeShort((short) 0);
		} else {
			final int length = value.length();
			final int bytes;
			if (length > STRING_LENGTH_THRESHOLD) {
				bytes = countBytes(value);
			} else {
				// Example: "héllo" reserves 15 bytes but encodes to 6, since é falls in the
				// two-byte range.
				bytes = length * 3;
			}

			final int header = 2;
			ensureSize(bytes + header);
			
			// Encodes straight into the backing array after a 2-byte gap, then fills the gap with
			// the real byte count, which is only known after encoding. putShort moves the position
			// to offset+2, and the position is then set past the string.
			final int offset = buffer.position();
			final int pos = encode(buffer.array(), offset + header, value);
			final int size = pos - (offset + header);
			buffer.putShort((short) size);
			((Buffer) buffer).position(pos);
		}
	}
	
	/**
	 * Counts UTF-8 bytes per char with the same ranges encode uses, so the reserved space matches
	 * what encode writes.
	 */
	private static short countBytes(String value) {
		short size = 0;
		final int length = value.length();
		int c;
		for (int i = 0; i < length; i++) {
			c = value.charAt(i);
			if (c <= 0x007F) {
				size++;
			} else if (c > 0x07FF) {
				size += 3;
			} else {
				size += 2;
			}
		}
		return size;
	}
	
	private static int encode(final byte[] out, int offset, final String value) {
		for (int i = 0, length = value.length(); i < length; ++i) {
			final int ch = value.charAt(i);
			if (ch <= 0x007F) {
				out[offset++] = (byte) ch;
			} else if (ch <= 0x07FF) {
				out[offset++] = (byte) (0xc0 | (0x1f & (ch >> 6)));
				out[offset++] = (byte) (0x80 | (0x3f & ch));
			} else {
				out[offset++] = (byte) (0xe0 | (0x0f & (ch >> 12)));
				out[offset++] = (byte) (0x80 | (0x3f & (ch >> 6)));
				out[offset++] = (byte) (0x80 | (0x3f & ch));
			}
		}
		
		return offset;
	}

	@Override
	public void writeObject(Externalisable value) {
		// Five bytes cover the 3-byte marker and the 2-byte class id; the fields reserve their own
		// room as they are written.
		ensureSize(5);
		writeObjectMarker();
		buffer.putShort(value.getClassId());
		value.writeExternal(this);
	}

	public void writePacket(Packet value) {
		ensureSize(9);
		((Buffer) buffer).position(4);
		writeObjectMarker();
		buffer.putShort(value.getClassId());
		value.writeExternal(this);
		final int end = buffer.position();
		// size of packet
		((Buffer) buffer).position(0);
		// The prefix excludes itself: a packet ending at position 104 records 100.
		buffer.putInt(end - 4);
		((Buffer) buffer).position(end);
	}

	/**
	 * This may be a different buffer from the pooled one if ensureSize had to grow it.
	 */
	public ByteBuffer getBuffer() {
		return buffer;
	}
	
	/**
	 * Sets the limit to the written length and the position to 0, so getBuffer then returns bytes
	 * ready to read; nothing should be written after this.
	 */
	public void close() {
		((Buffer) buffer).flip();
	}

}
