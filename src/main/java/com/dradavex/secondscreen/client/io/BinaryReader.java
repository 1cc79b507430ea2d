/*
 * Decodes little-endian binary values from a ByteBuffer in the layout BinaryWriter produces. A
 * string is a 2-byte unsigned length followed by UTF-8 bytes. An object is the string "@", a short
 * class id, then the fields that the type's readExternal reads back through this same reader; a
 * packet adds a 4-byte length in front. Each read advances the shared buffer position, so calls
 * must follow the writer's order.
 */
package com.dradavex.secondscreen.client.io;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryReader 
	implements Reader {
	
	private static final String TAG = "BinaryReader";
			
	private final ByteBuffer buffer;
	
	public BinaryReader(final ByteBuffer buffer) {
		this.buffer = buffer;
		// Sets the byte order on the caller's buffer itself, so it stays little-endian after this
		// reader is done.
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	@Override
	public boolean readBoolean() {
		return buffer.get() != 0;
	}

	@Override
	public short readShort() {
		return buffer.getShort();
	}

	@Override
	public int readInt() {
		return buffer.getInt();
	}

	@Override
	public long readUnsignedInt() {
		return buffer.getInt() & 0xffffffffL;
	}

	@Override
	public float readFloat() {
		return buffer.getFloat();
	}

	@Override
	public double readDouble() {
		return buffer.getDouble();
	}

	@Override
	public String readUTF() {
		// Masking makes the length unsigned: the bytes FF FF give 65535, not -1.
		final int length = buffer.getShort() & 0xffff;
		final String value;
		if (length == 0) {
			value = "";
		} else {
			// Checked before allocating, so a bad length fails without reading a partial string.
			if (length > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			final byte[] bytes = new byte[length];
			buffer.get(bytes);
			String utf;
			try {
				utf = new String(bytes, "UTF8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Error reading UTF from buffer", e);
				utf = "";
			}
			value = utf;
		}
		
		return value;
	}

	@Override
	public Externalisable readObject() {
		final String key = readUTF();
		Externalisable value; 
		// Any other string is consumed and null is returned, leaving the fields that follow
		// unread.
		if (!"@".equals(key)) {
			// unknown encoding, just return null
			Log.d(TAG, "Error reading Object, unknown encoding: " + key);
			value = null;
		} else {
			// The class id picks a fresh instance, which then reads its own fields from this
			// reader, recursing for nested objects.
			final short id = readShort();
			value = TypeRegistry.getInstance(id);
			value.readExternal(this);
		}
		
		return value;
	}

	public Packet readPacket() {
		// skip length
		readInt();
		return (Packet) readObject();
	}

	@Override
	public byte[] getBytes(int length) {
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return bytes;
	}
	
}
