/*
 * Sends serialized packets as UDP datagrams from a single socket. addPacket serializes on the
 * caller's thread and queues the bytes together with their destination. run then takes them in
 * order on its own thread and sends each one to the destination's unreliable port. close drops
 * anything still queued and adds a sentinel, so a run blocked in take wakes up and exits. Only run
 * uses the shared DatagramPacket and the hostname cache.
 */
package com.dradavex.secondscreen.client.net;

import android.util.Log;

import com.dradavex.secondscreen.client.device.Address;
import com.dradavex.secondscreen.client.io.BinaryWriter;
import com.dradavex.secondscreen.client.io.ByteBufferPool;
import com.dradavex.secondscreen.client.io.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class UnreliableWorker implements Runnable {

	private static class AddressedBuffer {

		final ByteBuffer buffer;
		final Address address;

		private AddressedBuffer(ByteBuffer b, Address a) {
			buffer = b;
			address = a;
		}
	}

	/**
	 * A sentinel that is matched by identity and never sent.
	 */
	private static final AddressedBuffer POISON = new AddressedBuffer(null, null);
	private static final String TAG = "UnreliableWorker";
	private final AtomicBoolean mClosed = new AtomicBoolean();
	private final LinkedBlockingQueue<AddressedBuffer> writeQueue = new LinkedBlockingQueue<AddressedBuffer>();
	private final DatagramPacket mPacket = new DatagramPacket(new byte[0], 0);
	private volatile DatagramSocket mSocket;
	
	// use a cache for hostname lookups to avoid blocking
	private final HashMap<String, InetAddress> mAddressCache = new HashMap<String, InetAddress>();

	/**
	 * If the socket cannot be created, the error is only logged and mSocket stays null.
	 */
	UnreliableWorker() {
		try {
			mSocket = new DatagramSocket();
			mSocket.setReuseAddress(true);
			Log.i(TAG, "UDP Bound: " + mSocket.getLocalPort());
		} catch (Exception e) {
			Log.e(TAG, "UnreliableWorker failure", e);
		}
	}

	int getLocalPort() {
		return mSocket.getLocalPort();
	}

	void close() {
		mClosed.set(true);
		if (mSocket != null) {
			if (!mSocket.isClosed()) {
				mSocket.close();
				mSocket = null;
				Log.d(TAG, "Unreliable socket closed");
			}
		}
		// Clearing before adding the sentinel means pending datagrams are discarded rather than
		// sent after close.
		writeQueue.clear();
		writeQueue.add(POISON);
	}
	
	public void addPacket(Address remoteAddress, Packet packet) {
		try {
			BinaryWriter writer = new BinaryWriter();
			writer.writeObject(packet);
			writer.close();
			AddressedBuffer packetBuf = new AddressedBuffer(writer.getBuffer(), remoteAddress);
			writeQueue.add(packetBuf);
		} catch (Exception e) {
			Log.e(TAG, "Error queueing unreliable message", e);
		}
	}
	
	@Override
	public void run() {
		while (!mClosed.get()) {
			AddressedBuffer bb = null;
			try {
				bb = writeQueue.take();
			} catch (InterruptedException e) {
				Log.w(TAG, "interrupted polling write queue");
				// An interrupt alone does not end the loop; control goes back to the mClosed
				// check.
				continue;
			}
			if (bb == POISON) {
				break;
			}
			if (mClosed.get()) {
				break;
			} else {
				doWritePacket(bb);
			}
		}
		Log.i(TAG, "Unreliable worker exiting");
	}

	/**
	 * The first send to a hostname resolves it; later sends reuse the cached InetAddress.
	 */
	private InetAddress lookupAddress(String host) throws UnknownHostException {
		InetAddress address = mAddressCache.get(host);
		if (address == null) {
			address = InetAddress.getByName(host);
			mAddressCache.put(host, address);
		}
		return address;
	}
	
	private void doWritePacket(AddressedBuffer item) {
		Address destination = item.address;
		ByteBuffer bb = item.buffer;
		try {
			// Only the unread region of the buffer is sent, offset into its backing array.
			mPacket.setData(bb.array(), bb.arrayOffset() + bb.position(), bb.remaining());
			mPacket.setAddress(lookupAddress(destination.getHostname()));
			mPacket.setPort(destination.getUnreliablePort());
			// The field is read once; if close has already set it to null, the datagram is
			// dropped.
			DatagramSocket socket = mSocket;
			if (socket == null) {
				return;
			}
			socket.send(mPacket);
			// The buffer goes back to the pool only after a successful send.
			ByteBufferPool.recycle(bb);
		} catch (IOException e) {
			Log.w(TAG, "Failed to send: " + item, e);
		}
	}
	
}
