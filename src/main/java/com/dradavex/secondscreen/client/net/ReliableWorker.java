/*
 * Accepts incoming TCP connections on a system-chosen port and keeps a RemoteConnection for each
 * peer, keyed by the peer's Address. The constructor opens and binds the server socket; run()
 * loops on a blocking accept until close() is called. Each accepted socket gets a RemoteConnection
 * started on a shared cached thread pool. Other callers queue packets for a peer or drop a peer by
 * Address, through a map that holds only weak references.
 */
package com.dradavex.secondscreen.client.net;

import android.util.Log;

import com.dradavex.secondscreen.client.device.Address;
import com.dradavex.secondscreen.client.io.Packet;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

class ReliableWorker implements Runnable {
	private static final String TAG = "ReliableWorker";
	private final ConcurrentHashMap<Address, WeakReference<RemoteConnection>> mConnections;
	private final ExecutorService mReadExecutor;
	private final AtomicBoolean mClosed;
	private final WorkerDelegate mDelegate;
	private volatile ServerSocketChannel mChannel;
	
	ReliableWorker(WorkerDelegate delegate) {
		mConnections = new ConcurrentHashMap<Address, WeakReference<RemoteConnection>>();
		mClosed = new AtomicBoolean(false);
		mDelegate = delegate;
		mReadExecutor = Executors.newCachedThreadPool();
		
		try {
			mChannel = ServerSocketChannel.open();
			ServerSocket s = mChannel.socket();
			s.setReuseAddress(true);
			// Port 0 lets the system pick a free port, which getLocalPort reports; if opening or
			// binding fails, the error is only logged.
			s.bind(new InetSocketAddress(0));
			
			Log.i(TAG, "TCP Bound: " + s.getLocalPort());
		} catch (Exception ex) {
			Log.e(TAG, "ReliableWorker failure", ex);
		}
	}
	
	int getLocalPort() {
		return mChannel.socket().getLocalPort();
	}
	
	void close() {
		mClosed.set(true);
		// shutdownNow interrupts the read tasks, and closing the channel makes a blocked accept
		// throw a ClosedChannelException subclass, so run() sees mClosed and exits.
		mReadExecutor.shutdownNow();
		if (mChannel != null && mChannel.isOpen()) {
			try {
				mChannel.close();
				mChannel = null;
				Log.d(TAG, "Reliable socket closed");
			} catch (IOException e) {
				Log.e(TAG, "Error closing reliable socket", e);
			}
		}
	}
	
	public void disconnectFromAddress(Address remoteAddress) {
		WeakReference<RemoteConnection> connection = mConnections.get(remoteAddress);
		if (connection != null) {
			RemoteConnection conn = connection.get();
			if (conn != null) {
				conn.dispose();
			}
			connection.clear();
		}
		// The two-argument remove deletes the entry only while it still maps to the reference read
		// above, so a newer connection stored for the address is kept.
		mConnections.remove(remoteAddress, connection);
	}
	
	/**
	 * Packets for an unknown address, or for a connection that has been collected, are dropped
	 * silently.
	 */
	public void addPacket(Address remoteAddress, Packet packet) {
		WeakReference<RemoteConnection> connection = mConnections.get(remoteAddress);
		if (connection != null) {
			RemoteConnection conn = connection.get();
			if (conn != null) {
				conn.addPacket(packet);
			}
		}
	}
	
	@Override
	public void run() {
		while (!mClosed.get()) {
			doAccept();
		}
		
		dispose();
		
		Log.i(TAG, "Reliable worker exiting");
	}
	
	private void doAccept() {
		try {
			ServerSocketChannel server = mChannel;
			if (server == null) {
				return;
			}
			SocketChannel channel = server.accept();
			// Nagle's algorithm is turned off so small packets go out at once.
			channel.socket().setTcpNoDelay(true);
			Log.d(TAG, "Reliable socket accepted");
			
			RemoteConnection conn = new RemoteConnection(channel, mDelegate);
			InetSocketAddress addr = (InetSocketAddress)channel.socket().getRemoteSocketAddress();
			// The key is built from the peer's host name and port.
			mConnections.put(new Address(addr.getHostName(), 0, addr.getPort()), new WeakReference<RemoteConnection>(conn));
			
			conn.start(mReadExecutor);
			
		} catch (ClosedChannelException e) {
			//ignore, socket was closed
		} catch (IOException e) {
			Log.w(TAG, "Reliable socket accept failed: ", e);
		}
	}
	
	private void dispose() {
		// Runs once after the accept loop ends and disposes every connection still reachable
		// before clearing the map.
		for (WeakReference<RemoteConnection> ref : mConnections.values()) {
			RemoteConnection conn = ref.get();
			if (conn != null) {
				conn.dispose();
			}
		}
		mConnections.clear();
	}
}
