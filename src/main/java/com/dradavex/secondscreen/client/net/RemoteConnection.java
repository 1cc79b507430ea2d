/*
 * Runs one TCP connection to a remote device. A read worker fills a growable little-endian buffer
 * and hands it to the current decoder, which starts as an InitialDecoder and can be replaced
 * through setDecoder. Outbound bytes go through a single-thread executor, so queued writes reach
 * the socket in submission order. Decoded packets go to the delegate, and the first device id seen
 * is kept so the delegate can be told which device went away when reading stops.
 */
package com.dradavex.secondscreen.client.net;

import android.util.Log;

import com.dradavex.secondscreen.client.io.ByteBufferPool;
import com.dradavex.secondscreen.client.io.Packet;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.net.codec.Connection;
import com.dradavex.secondscreen.client.net.codec.InitialDecoder;
import com.dradavex.secondscreen.client.net.codec.PacketDecoder;
import com.dradavex.secondscreen.client.net.codec.PacketEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RemoteConnection implements Connection {

	private static final String TAG = "RemoteConnection";
	private static final int MIN_BUFFER_SIZE = 1024;
	private static final int MAX_PACKET_SIZE = 10 * 1024 * 1024; // 10 mb
	private final SocketChannel mChannel;
	private final WorkerDelegate mDelegate;
	/**
	 * Kept in write mode between reads: its position marks the end of the bytes not yet decoded.
	 * resizeBuffer may swap in a larger buffer.
	 */
	private ByteBuffer mBuffer;
	private volatile boolean mClosed;
	private final ExecutorService mWriteExecutor;
	/**
	 * Volatile so that an encoder installed by one thread is seen by callers of addPacket on other
	 * threads.
	 */
	private volatile PacketEncoder mEncoder;
	private PacketDecoder mDecoder;
	//keep a reference to this device so events can be properly raised
	private String deviceId;

	RemoteConnection(SocketChannel channel, WorkerDelegate delegate) {
		mChannel = channel;
		mDelegate = delegate;
		mBuffer = ByteBuffer.allocate(MIN_BUFFER_SIZE);
		mBuffer.order(ByteOrder.LITTLE_ENDIAN);
		mWriteExecutor = Executors.newSingleThreadExecutor();
		mDecoder = new InitialDecoder(this);
	}

	public void addPacket(Packet packet) {
		// Packets offered before any encoder is set are dropped with a warning.
		PacketEncoder encoder = mEncoder;
		if (encoder == null) {
			Log.w(TAG, "sending packet with no encoder set");
			return;
		}
		ByteBuffer bufferedBytes = encoder.encode(packet);
		if (bufferedBytes != null) {
			mWriteExecutor.execute(new SimpleWriteOperation(bufferedBytes, mChannel));
		}
	}

	void start(Executor connectionThreadPool) {
		connectionThreadPool.execute(new ReadWorker());
	}

	void readData() {
		while (!mClosed) {
			// A full buffer means the decoder could not finish an item from everything held, so
			// the buffer grows. For example, a full 1024-byte buffer asks for 1025 and becomes
			// 2048.
			if (!mBuffer.hasRemaining()) {
				if (!ensureSize(mBuffer.capacity() + 1)) {
					Log.e(TAG, "Cannot fit reads in buffer, disconnecting");
					disconnect();
					break;
				}
			}
			// The read returns -1 at end of stream, and an exception leaves read at -1, so both
			// end the loop. An AsynchronousCloseException is expected when dispose closes the
			// channel while this read blocks.
			int read = -1;
			try {
				read = mChannel.read(mBuffer);
			} catch (AsynchronousCloseException ace) {

			} catch (IOException e) {
				Log.w(TAG, "Error reading from socket", e);
			}
			if (read < 0) {
				break;
			}
			// Flip to read mode and decode until the decoder returns false. Then compact, which
			// moves leftover partial bytes to the front and puts the buffer back in write mode.
			mBuffer.flip();
			while (mDecoder.decode(mBuffer)) {
			}
			mBuffer.compact();
		}
		// Teardown runs on every exit from the loop. The delegate is told about the disconnect
		// only if some packet supplied a device id.
		dispose();
		if (deviceId != null)
			this.mDelegate.disconnectDeviceWithID(deviceId);
	}

	void dispose() {
		mClosed = true;
		// shutdownNow discards queued writes. Setting mClosed first stops the read loop at its
		// next check.
		mWriteExecutor.shutdownNow();
		try {
			if (mChannel.isOpen()) {
				Log.d(TAG, "Closing channel");
				mChannel.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error closing channel", e);
		}
	}

	/**
	 * Expects the old buffer in write mode: flipping it exposes the held bytes, which are copied
	 * so the new buffer continues right after them. The byte order is set again because allocate
	 * defaults to big-endian.
	 */
	private void resizeBuffer(int newCapacity) {
		ByteBuffer oldBuffer = mBuffer;
		mBuffer = ByteBuffer.allocate(newCapacity);
		mBuffer.order(ByteOrder.LITTLE_ENDIAN);
		oldBuffer.flip();
		mBuffer.put(oldBuffer);
	}

	/**
	 * Returns the smallest power-of-two multiple of MIN_BUFFER_SIZE that is not below required;
	 * for example, 3000 gives 4096.
	 */
	private int nextSize(int required) {
		int size = MIN_BUFFER_SIZE;
		while (size < required) {
			size *= 2;
		}
		return size;
	}

	/**
	 * The limit is tested on the requested size before rounding. So a full 8 MiB buffer asking for
	 * 8388609 grows to 16 MiB, and a full 16 MiB buffer fails.
	 */
	private boolean ensureSize(int size) {
		if (size >= MAX_PACKET_SIZE) {
			return false;
		}
		if (mBuffer.capacity() < size) {
			size = nextSize(size);
			resizeBuffer(size);
		}
		return true;
	}

	@Override
	public void sendSynchronous(ByteBuffer buf) {
		try {
			do {
				if (mChannel.write(buf) < 0) {
					break;
				}
			} while (buf.remaining() > 0);
		} catch (IOException e) {
			Log.w(TAG, "Failed to send packet", e);
		}
	}

	@Override
	public void sendAsync(ByteBuffer buf) {
		mWriteExecutor.execute(new SimpleWriteOperation(buf, mChannel));
	}

	@Override
	public void disconnect() {
		dispose();
	}

	@Override
	public void setDecoder(PacketDecoder decoder) {
		mDecoder = decoder;
	}

	@Override
	public void processPacket(Packet packet) {
		// The packet arrived on this TCP stream, so it is marked reliable-ordered and tagged with
		// the peer's socket address.
		packet.setSendingAddress(mChannel.socket().getRemoteSocketAddress());
		packet.setReliability(Reliability.RELIABLE_ORDERED);
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			Log.v(TAG, packet.toString());
		}
		if (deviceId == null)
			deviceId = packet.getDeviceId();
		this.mDelegate.processPacket(packet);
	}

	@Override
	public boolean checkVersionHandshake(VersionHandshake handshake) {
		boolean failed = false;
		VersionHandshake local = VersionHandshake.LOCAL_HANDSHAKE;
		if (local.isTooOldFor(handshake)) {
			failed = true;
			mDelegate.deviceWasTooOld();
		} else if (handshake.isTooOldFor(local)) {
			failed = true;
			mDelegate.remoteWasTooOld();

		}
		return !failed;
	}

	@Override
	public void setEncoder(PacketEncoder encoder) {
		mEncoder = encoder;
	}

	private class ReadWorker implements Runnable {

		@Override
		public void run() {
			readData();
		}
	}

	/**
	 * Writes until the buffer is drained or write reports end of stream, then returns the buffer
	 * to ByteBufferPool.
	 */
	private static class SimpleWriteOperation implements Runnable {

		private final ByteBuffer buffer;
		private final ByteChannel channel;

		private SimpleWriteOperation(ByteBuffer buffer, ByteChannel channel) {
			this.buffer = buffer;
			this.channel = channel;
		}

		@Override
		public void run() {
			try {
				while (channel.write(buffer) >= 0) {
					if (buffer.remaining() <= 0)
						break;
				}
				ByteBufferPool.recycle(buffer);
			} catch (AsynchronousCloseException ace) {

			} catch (IOException e) {
				Log.w(TAG, "Failed to send packet", e);
			}
		}

	}

}
