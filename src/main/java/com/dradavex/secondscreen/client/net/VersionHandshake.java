/*
 * Carries a version and a minimum required version, each packed into one int as major<<24 |
 * minor<<16 | incremental. It has two wire forms: a 12-byte little-endian block holding a length
 * of 8, the version and the requirement, or a JSON array of the two numbers. LOCAL_HANDSHAKE holds
 * this side's values. A size field below 8, or a JSON parse error, gives a handshake of (0, 0)
 * instead of an exception.
 */
package com.dradavex.secondscreen.client.net;

import android.util.Log;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;

public final class VersionHandshake {

	private static final String TAG = "Handshake";
	/**
	 * 1.9.0 packs to 0x01090000, and 0.9.0 packs to 0x00090000.
	 */
	private static final int VERSION = versionToInt(1, 9, 0);
	private static final int MIN_REQUIRED_VERSION = versionToInt(0, 9, 0);
	public final static VersionHandshake LOCAL_HANDSHAKE = new VersionHandshake(VERSION, MIN_REQUIRED_VERSION);
	public static final int TOTAL_SIZE = 12;

	public static VersionHandshake fromBuffer(ByteBuffer in) {
		VersionHandshake result;
		// Uses whatever byte order the caller's buffer has. Only the size field is checked, and a
		// value of 8 or more lets the next two ints be read.
		int size = in.getInt();
		if (size < 8) {
			Log.w(TAG, "Handshake size is less than required");
			result = new VersionHandshake(0, 0);
		} else {
			int remoteVersion = in.getInt();
			int remoteRequired = in.getInt();
			result = new VersionHandshake(remoteVersion, remoteRequired);
		}
		return result;
	}

	public static VersionHandshake fromJson(JsonParser in) {
		VersionHandshake result;
		try {
			// advance to array open
			in.nextToken();
			// These asserts run only when assertions are enabled. Otherwise the next two tokens
			// are simply read as ints.
			assert (in.getCurrentToken() == JsonToken.START_ARRAY);

			in.nextToken();
			int remoteVersion = in.getIntValue();
			in.nextToken();
			int remoteRequired = in.getIntValue();
			in.nextToken();
			assert (in.getCurrentToken() == JsonToken.END_ARRAY);

			result = new VersionHandshake(remoteVersion, remoteRequired);
		} catch (Exception e) {
			Log.w(TAG, "Error parsing version json", e);
			result = new VersionHandshake(0, 0);
		}
		return result;
	}

	private static int versionToInt(int major, int minor, int incremental) {
		return (major << 24) | (minor << 16) | incremental;
	}

	private static int minorForPackedVersion(int packed) {
		// After the shift the major byte sits above the minor, so the mask keeps only the minor;
		// 0x01090000 gives 9.
		return (packed >> 16) & 0xFF;
	}

	private static int majorForPackedVersion(int packed) {
		return (packed >> 24) & 0xFF;
	}

	/**
	 * Compares major first, then minor, and ignores the incremental part, so 1.9.5 needs only
	 * 1.9.x.
	 */
	private static boolean areVersionsCompatible(int localVersion, int remoteVersion) {
		int localMajor = majorForPackedVersion(localVersion);
		int localMinor = minorForPackedVersion(localVersion);
		int remoteMajor = majorForPackedVersion(remoteVersion);
		int remoteMinor = minorForPackedVersion(remoteVersion);
		return (localMajor > remoteMajor) || ((localMajor == remoteMajor) && (localMinor >= remoteMinor));
	}

	private final int remoteVersion;

	private final int remoteRequired;

	private VersionHandshake(int remoteVersion, int remoteRequired) {
		this.remoteVersion = remoteVersion;
		this.remoteRequired = remoteRequired;
	}

	public void write(SocketChannel out) throws IOException {
		out.write(this.toByteBuffer());
	}

	public ByteBuffer toByteBuffer() {
		ByteBuffer out = ByteBuffer.allocate(TOTAL_SIZE);
		out.order(ByteOrder.LITTLE_ENDIAN);
		// first four bytes is size of data remaining
		out.putInt(8);
		out.putInt(remoteVersion);
		out.putInt(remoteRequired);
		// Flipped so the buffer is ready to be written to a channel.
		out.flip();
		return out;
	}

	public void write(JsonGenerator out) {
		try {
			out.writeStartArray();
			out.writeNumber(remoteVersion);
			out.writeNumber(remoteRequired);
			out.writeEndArray();
		} catch (IOException e) {
			Log.w(TAG, "Error writing version json", e);
			// The IOException is logged and rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * True when this side's version falls below the other side's requirement. For example, a (0,
	 * 0) handshake is too old for LOCAL_HANDSHAKE: the majors are both 0, but minor 0 is below 9.
	 * LOCAL_HANDSHAKE is not too old for it, since its major 1 is greater than 0.
	 */
	public boolean isTooOldFor(VersionHandshake other) {
		return !areVersionsCompatible(this.remoteVersion, other.remoteRequired);
	}

	@Override
	public String toString() {
		return "Handshake [remoteVersion=" + remoteVersion + ", remoteRequired=" + remoteRequired + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + remoteRequired;
		result = prime * result + remoteVersion;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof VersionHandshake))
			return false;
		VersionHandshake other = (VersionHandshake) obj;
		if (remoteRequired != other.remoteRequired)
			return false;
		if (remoteVersion != other.remoteVersion)
			return false;
		return true;
	}

}
