/*
 * Keeps a client connected to a registry server over TCP and mirrors the registry's host list for
 * a delegate. A background RegistryWorker resolves the host, connects and runs a non-blocking
 * selector loop. It reports events as messages to InternalHandler, which calls back into this
 * class on the handler's thread. After the server's version handshake arrives the client registers
 * and then asks for the host list, and the RpcHandler methods update the shared list. Failures,
 * lost connections and registration timeouts all go through handleDisconnect, which clears state
 * and reschedules a connect unless close() was called. setWifiStatus, setLocalDevice and
 * setDelegate must be called before connect().
 */
package com.dradavex.secondscreen.client.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradavex.secondscreen.client.HostInfo;
import com.dradavex.secondscreen.client.HostListListener;
import com.dradavex.secondscreen.client.RegistryConnectionListener;
import com.dradavex.secondscreen.client.RpcMethod;
import com.dradavex.secondscreen.client.RpcTarget;
import com.dradavex.secondscreen.client.channel.MessageChannel;
import com.dradavex.secondscreen.client.device.Device;
import com.dradavex.secondscreen.client.io.BinaryReader;
import com.dradavex.secondscreen.client.io.BinaryWriter;
import com.dradavex.secondscreen.client.io.ByteBufferPool;
import com.dradavex.secondscreen.client.io.Packet;
import com.dradavex.secondscreen.client.io.PacketType;
import com.dradavex.secondscreen.client.model.Invoke;
import com.dradavex.secondscreen.client.model.PingMessage;
import com.dradavex.secondscreen.client.model.RegistryInfo;
import com.dradavex.secondscreen.client.model.TaggedArray;
import com.dradavex.secondscreen.client.util.ExecutorUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class RegistryConnection {
	private static final String TAG = "Registry";
	/**
	 * Milliseconds passed to Socket.connect; the worker blocks up to this long before reporting
	 * CONNECT_FAILED.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/**
	 * If onRegister(true) has not arrived this long after the socket connects, onRegisterTimedOut
	 * drops the connection.
	 */
	private static final int REGISTER_TIMEOUT_MS = 15 * 1000;
	/**
	 * Delay before a queued RECONNECT message runs connectInternal again after a disconnect.
	 */
	private static final int RECONNECT_DELAY = 1500;
	/**
	 * Interval between PING packets; onConnectComplete schedules the first, and each sendPing
	 * schedules the next.
	 */
	private static final int PING_INTERVAL = 60 * 1000;
	
	/**
	 * Message.what codes: 1 to 5 are posted by the worker thread, 6 to 8 by this class's own
	 * timers, and InternalHandler.handleMessage dispatches all of them.
	 */
	private static final int REGISTRY_CONNECTED = 1;
	private static final int CONNECT_FAILED = 2;
	private static final int CONNECTION_LOST = 3;
	private static final int GOT_PACKET = 4;
	private static final int GOT_VERSION = 5;
	private static final int RECONNECT = 6;
	private static final int SEND_PING = 7;
	private static final int REGISTER_TIMEOUT = 8;
	
	private final InternalHandler mHandler;
	/**
	 * Unmodifiable view over mHosts that is handed to callers and the delegate; it shows later
	 * changes to mHosts rather than a snapshot.
	 */
	private final List<HostInfo> mReadOnlyHosts;
	private final List<RegistryInfo> mHosts = new ArrayList<RegistryInfo>();
	private final String mHostname;
	private final int mPort;
	private final MessageChannel mMessageChannel;
	
	private WifiStatus mWifiStatus;
	private ChangeListener mDelegate;
	private Device mLocalDevice;
	private RegistryWorker mWorker;
	/**
	 * Set by close() and cleared by connectInternal; handleDisconnect reads it to decide whether
	 * to schedule a reconnect.
	 */
	private volatile boolean mClosed;
	/**
	 * True only between a successful onRegister and the next disconnect or close; a connected
	 * socket alone does not set it.
	 */
	private boolean mConnected = false;
	private final List<RegistryConnectionListener> mConnectionListeners = new ArrayList<RegistryConnectionListener>();
	
	private String appId;
	
	public RegistryConnection(String hostname, int port, String appId) {
		// Handler() binds to the constructing thread's Looper, so every callback and timer runs on
		// that thread, and that thread must have a Looper.
		mHandler = new InternalHandler(this);
		mHostname = hostname;
		mPort = port;
		this.appId = appId;
		mReadOnlyHosts = Collections.unmodifiableList(mHosts);
		mMessageChannel = new MessageChannel(new RpcHandler());
	}
	
	public void setLocalDevice(Device device) {
		mLocalDevice = device;
	}
	
	public void setWifiStatus(WifiStatus wifiStatus) {
		mWifiStatus = wifiStatus;
	}
	
	public List<HostInfo> getHosts() {
		return mReadOnlyHosts;
	}
	
	public void addConnectionListener(RegistryConnectionListener listener) {
		// Duplicate listeners are ignored, so each listener is told about a change once.
		if (!mConnectionListeners.contains(listener)) {
			mConnectionListeners.add(listener);
		}
	}
	
	public void removeConnectionListener(RegistryConnectionListener listener) {
		mConnectionListeners.remove(listener);
	}
	
	public void connect() {
		// close() clears the handler's weak reference, so connect rebinds it; otherwise every
		// message after a close/connect cycle would be dropped.
		mHandler.set(this);
		connectInternal();
	}
	
	private void connectInternal() {
		mClosed = false;
		cancelReconnect();
		// Without Wi-Fi no worker starts; the failure path queues another attempt after
		// RECONNECT_DELAY, so the client keeps retrying until Wi-Fi is back.
		if (!mWifiStatus.isWifiConnected()) {
			onConnectFailed();
			
		} else {
			Log.d(TAG, "Connecting to socket server: " + mHostname  + " port: " + mPort);
			mWorker = new RegistryWorker(mHostname, mPort, mHandler);
			ExecutorUtils.execute(mWorker);
		}
	}
	
	private void setConnected(boolean connected) {
		// Only transitions are reported; for example, two setConnected(false) calls in a row
		// notify listeners once.
		if (mConnected != connected) {
			mConnected = connected;
			for (RegistryConnectionListener listener : mConnectionListeners) {
				listener.onRegistryConnectionChanged(mConnected);
			}
		}
	}
	
	private void sendPing() {
		Packet packet = new Packet();
		packet.setPacketType(PacketType.PING);
		packet.setMessage(new PingMessage(mLocalDevice.getAddress()));
		sendPacket(packet);
		// Each ping re-arms the next one, so one SEND_PING stays pending while the socket is up.
		schedulePing();
	}
	
	private void register() {
		Log.d(TAG, "Registering");
		call("registry.register", "onRegister", getInfoForDevice());
	}
	
	private void call(Invoke invoke) {
		Packet packet = new Packet();
		packet.setChannel(3);
		packet.setMessage(invoke);
		sendPacket(packet);
	}
	
	private void sendPacket(Packet packet) {
		// Every outgoing packet carries the local device's id, name and type, so mLocalDevice must
		// be set before anything is sent.
		packet.setDeviceId(mLocalDevice.getDeviceId());
		packet.setDeviceName(mLocalDevice.getDeviceName());
		packet.setDeviceType(mLocalDevice.getDeviceType());
		
		BinaryWriter writer = new BinaryWriter();
		writer.writePacket(packet);
		writer.close();
		
		// With no worker (after close, or between reconnects) the serialized packet is dropped
		// silently.
		if (mWorker != null) {
			mWorker.sendBuffer(writer.getBuffer());
		}
	}
	
	private void call(String methodName, String returnMethodName, Object...params) {
		Invoke invoke = new Invoke(methodName, params);
		invoke.setReturnMethodName(returnMethodName);
		call(invoke);
	}
	
	private RegistryInfo getInfoForDevice() {
		RegistryInfo info = new RegistryInfo();
		info.setDevice(mLocalDevice);
		info.setDeviceAddress(mLocalDevice.getAddress());
		info.setAppId(appId);
		return info;
	}
	
	public interface ChangeListener extends HostListListener {
		void handleHostConnectFailed(String address);
	}
	
	public void setDelegate(ChangeListener delegate) {
		this.mDelegate = delegate;
	}
	
	private void list() {
		Log.d(TAG, "Getting a list");
		call("registry.list", "onList");
	}
	
	public boolean isConnected() {
		return mConnected;
	}
	
	private void relay(RegistryInfo info, Invoke invoke) {
		Log.d(TAG, "Relaying " + invoke.getMethodName());
		call("registry.relay", "", info, invoke);
	}
	
	public void requestionConnectionFrom(HostInfo info) {
		// Asks the registry to relay a deviceConnectRequested invoke, carrying this device's
		// RegistryInfo, to the given host. The cast holds for entries from getHosts, since mHosts
		// stores only RegistryInfo.
		relay((RegistryInfo)info, new Invoke("deviceConnectRequested", new Object[]{getInfoForDevice()}));
	}

	/**
	 * Properly close the registry connection. Don't wait for handler callbacks.
	 */
	public void close() {
		
		//Prevent more handler callbacks from the worker
		mHandler.clear();
		
		// Setting mConnected directly skips setConnected, so close() notifies neither listeners
		// nor the delegate.
		mClosed = true;
		mConnected = false;
		cancelRegisterTimeout();
		cancelReconnect();
		cancelPing();
		
		if (mWorker != null) {
			mWorker.cancel();
			mWorker = null;
		}
	}
	
	private void onConnectComplete() {
		// Only the socket is up at this point; registration waits for the server's version
		// handshake (GOT_VERSION). The timeout covers both the handshake and the register reply.
		schedulePing();
		mHandler.sendEmptyMessageDelayed(REGISTER_TIMEOUT, REGISTER_TIMEOUT_MS);
		
		Log.d(TAG, "Connect complete");
	}
	
	private void onConnectFailed() {
		handleDisconnect();
	}
	
	private void onConnectionLost() {
		handleDisconnect();
	}
	
	private void handleDisconnect() {
		Log.d(TAG, "Registry disconnected");
		setConnected(false);
		// The host list is emptied and the delegate receives the empty list at the end, even after
		// close().
		mHosts.clear();
		
		if (mWorker != null) {
			mWorker.cancel();
			mWorker = null;
		}
		cancelPing();
		cancelRegisterTimeout();
		
		if (!mClosed) {
			scheduleReconnect();
		}

		mDelegate.onHostListChanged(mReadOnlyHosts);
	}
	
	private void scheduleReconnect() {
		// The hasMessages guard keeps at most one reconnect queued; a connect failure followed by
		// a register timeout still gives one attempt.
		if (!mHandler.hasMessages(RECONNECT)) {
			mHandler.sendEmptyMessageDelayed(RECONNECT, RECONNECT_DELAY);
		}
	}
	
	private void cancelReconnect() {
		mHandler.removeMessages(RECONNECT);
	}
	
	private void cancelRegisterTimeout() {
		mHandler.removeMessages(REGISTER_TIMEOUT);
	}
	
	private void schedulePing() {
		if (!mHandler.hasMessages(SEND_PING)) {
			mHandler.sendEmptyMessageDelayed(SEND_PING, PING_INTERVAL);
		}
	}
	
	private void cancelPing() {
		mHandler.removeMessages(SEND_PING);
	}
	
	private void onPacket(Packet packet) {
		// Only Invoke messages reach the RPC channel; packets carrying any other message are
		// ignored.
		if (packet.getMessage() instanceof Invoke) {
			mMessageChannel.processPacket(packet);
		}
	}
	
	private void onRegisterTimedOut() {
		Log.d(TAG, "Registration timed out");
		handleDisconnect();
	}
	
	/**
	 * The handshake object carried by GOT_VERSION is not read here; receiving any handshake starts
	 * registration.
	 */
	private void onVersion() {
		register();
	}
	
	private class RpcHandler implements RpcTarget {
		@RpcMethod
		public void onList(TaggedArray item) {
			Log.d(TAG, "Retrieved host list");
			mHosts.clear();
			// Replaces the whole list with the registry's reply; every value is cast to
			// RegistryInfo.
			for (Object o : item.values) {
				mHosts.add((RegistryInfo)o);
			}
			mDelegate.onHostListChanged(mReadOnlyHosts);
		}
		
		@RpcMethod
		public void onHostConnected(RegistryInfo host) {
			// Hosts are keyed by slot id: a host arriving in an occupied slot replaces the old
			// entry and is appended at the end.
			for (RegistryInfo h : mHosts) {
				if (h.getSlotId() == host.getSlotId()) {
					mHosts.remove(h);
					break;
				}
			}
			mHosts.add(host);
			mDelegate.onHostListChanged(mReadOnlyHosts);
		}
		
		@RpcMethod
		public void onHostUpdate(RegistryInfo host) {
			// Only the player count of entries with a matching slot is copied. An unknown slot
			// changes nothing, but the delegate is still notified.
			for (RegistryInfo h : mHosts) {
				if (h.getSlotId() == host.getSlotId()) {
					h.setCurrentPlayers((short)host.getCurrentPlayers());
				}
			}
			mDelegate.onHostListChanged(mReadOnlyHosts);
		}
		
		@RpcMethod
		public void onHostDisconnected(RegistryInfo host) {
			for (RegistryInfo h : mHosts) {
				if (h.getSlotId() == host.getSlotId()) {
					mHosts.remove(h);
					break;
				}
			}
			mDelegate.onHostListChanged(mReadOnlyHosts);
		}
		
		@RpcMethod
		public void onRegister(boolean result) {
			// On success the timeout is cancelled before the list is requested, and listeners
			// learn of the connection only now. On failure the usual disconnect path reconnects
			// after RECONNECT_DELAY.
			if (result) {
				Log.d(TAG, "Registration succeeded");
				cancelRegisterTimeout();
				list();
				setConnected(true);
				
			} else {
				Log.d(TAG, "Registration failed");
				handleDisconnect();
			}
		}
		
		@RpcMethod
		public void connectionFailed(String host) {
			Log.d(TAG, "Host connection failed from " + host);
			mDelegate.handleHostConnectFailed(host);
		}
		
	}

	/**
	 * Handler wrapper that does not leak contexts.
	 */
	private static class InternalHandler extends Handler {
		/**
		 * Weak, so queued or delayed messages do not keep a discarded RegistryConnection alive;
		 * clear() turns pending messages into no-ops.
		 */
		private WeakReference<RegistryConnection> ref;
		
		InternalHandler(RegistryConnection rc) {
			ref = new WeakReference<RegistryConnection>(rc);
		}
		
		void clear() {
			ref.clear();
		}
		
		void set(RegistryConnection rc) {
			ref = new WeakReference<RegistryConnection>(rc);
		}

		@Override
		public void handleMessage(Message message) {
			RegistryConnection rc = ref.get();
			// Messages that arrive after clear() or after the connection is collected find null
			// and are dropped.
			if (rc != null) {
				switch (message.what) {
					case REGISTRY_CONNECTED: {
						rc.onConnectComplete();
						break;
					}
					case CONNECT_FAILED: {
						rc.onConnectFailed();
						break;
					}
					
					case CONNECTION_LOST: {
						rc.onConnectionLost();
						break;
					}
					
					case GOT_PACKET: {
						rc.onPacket((Packet)message.obj);
						break;
					}
					
					case GOT_VERSION: {
						rc.onVersion();
						break;
					}
					
					case RECONNECT: {
						rc.connectInternal();
						break;
					}
					
					case SEND_PING: {
						rc.sendPing();
						break;
					}
					
					case REGISTER_TIMEOUT: {
						rc.onRegisterTimedOut();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Runs on an executor thread and owns the socket. It reports to the connection only through
	 * handler messages and gets outgoing data through mPendingWrites, so the handler thread never
	 * writes to the channel.
	 */
	private static class RegistryWorker implements Runnable {
		private static final String TAG = "Registry.Worker";
		private final String mHostname;
		private final int mPort;
		private final Handler mHandler;
		/**
		 * Holds up to 20 serialized packets; ArrayBlockingQueue.add throws IllegalStateException
		 * when the queue is full.
		 */
		private final ArrayBlockingQueue<ByteBuffer> mPendingWrites;
		private ByteBuffer mBuffer;
		private SocketChannel mChannel;
		private Selector mSelector;
		private volatile boolean mCancelled;
		/**
		 * False until the first framed message arrives, which is read as the server's version
		 * handshake rather than as a Packet.
		 */
		private boolean mVersionChecked;
		private boolean mBadPacketLength;
		
		public RegistryWorker(String hostname, int port, Handler handler) {
			mHostname = hostname;
			mPort = port;
			mHandler = handler;
			mPendingWrites = new ArrayBlockingQueue<ByteBuffer>(20);
		}
		
		public void sendBuffer(ByteBuffer buf) {
			mPendingWrites.add(buf);
			if (mSelector != null) {
				// Wakes the blocking select so the queued buffer is written on the next pass
				// instead of waiting for incoming data.
				mSelector.wakeup();
			}
		}
		
		@Override
		public void run() {
			Log.d(TAG, "Registry worker starting");
			
			InetSocketAddress address;
			try {
				address = new InetSocketAddress(InetAddress.getByName(mHostname), mPort);
			} catch (UnknownHostException e1) {
				Log.e(TAG, "Failed to resolve registry hostname " + mHostname, e1);
				mHandler.sendEmptyMessage(CONNECT_FAILED);
				return;
			}
			
			try {
				mChannel = SocketChannel.open();
				// The connect blocks with a timeout before the channel switches to non-blocking
				// mode, so the selector loop never sees a connect still in progress.
				mChannel.socket().connect(address, CONNECT_TIMEOUT);
				mChannel.configureBlocking(false);
				
			} catch (IOException e) {
				Log.w(TAG, "Socket channel failed to connect", e);
				closeSocket();
				mChannel = null;
			} catch (AssertionError e) {
				Log.w(TAG, "Socket channel failed to connect", e);
				closeSocket();
				mChannel = null;
			}
			
			if (mChannel != null) {
				mHandler.sendMessage(mHandler.obtainMessage(REGISTRY_CONNECTED, mChannel));
			} else {
				mHandler.sendEmptyMessage(CONNECT_FAILED);
				return;
			}
			
			try {
				mSelector = Selector.open();
				mChannel.register(mSelector, SelectionKey.OP_READ);
			} catch (Exception e) {
				Log.w(TAG, "Socket channel failed to open", e);
				closeSocket();
				mHandler.sendEmptyMessage(CONNECT_FAILED);
				return;
			}
			
			// Frames are a little-endian 4-byte length followed by that many bytes; the buffer
			// starts at 1024 bytes and doubles whenever it is full.
			mBuffer = ByteBuffer.allocate(1024);
			mBuffer.order(ByteOrder.LITTLE_ENDIAN);
			
			while (!mCancelled) {
				int changes;
				try {
					changes = mSelector.select();
				} catch (Exception e) {
					Log.w(TAG, "Registry selector.select failed: ", e);
					// A failed select counts as no readiness, and the loop repeats until
					// cancelled.
					changes = 0;
				}
				
				ByteBuffer buffer = null;
				// Queued writes are drained after every wakeup, before any read.
				while ((buffer = mPendingWrites.poll()) != null) {
					if (!writeBuffer(buffer)) {
						closeSocket();
						mHandler.sendEmptyMessage(CONNECTION_LOST);
						return;
					}
				}
				
				if (changes != 0) {
					// Empties the selected-key set; only one channel is registered, so any
					// readiness means the socket can be read.
					Iterator<SelectionKey> it = mSelector.selectedKeys().iterator();
					while (it.hasNext()) {
						it.next();
						it.remove();
					}
					
					// Example: a 1500-byte frame fills the 1024-byte buffer, so the next pass
					// grows it to 2048 and reads the rest.
					if (mBuffer.remaining() == 0) {
						resizeBuffer(mBuffer.capacity() * 2);
					}
					if (!readBytes()) {
						closeSocket();
						mHandler.sendEmptyMessage(CONNECTION_LOST);
						return;
					}
					
					// flip exposes the bytes received so far, readPacket consumes each complete
					// frame, and compact moves a trailing partial frame to the front for the next
					// read.
					mBuffer.flip();
					while (readPacket()) {
						//continue
					}
					mBuffer.compact();
					
					if (mBadPacketLength) {
						closeSocket();
						mHandler.sendEmptyMessage(CONNECTION_LOST);
						return;
					}
				}
			}
			
			closeSocket();
			Log.i(TAG, "Registry worker exiting");
		}
		
		private boolean writeBuffer(ByteBuffer buffer) {
			try {
				int size;
				do {
					size = mChannel.write(buffer);
				} while (!mCancelled && size >= 0 && buffer.remaining() > 0);
				
				// The buffer goes back to ByteBufferPool whenever the loop ends without an
				// exception, including when it was cancelled part-way through.
				ByteBufferPool.recycle(buffer);
				// A negative write count means the channel is closed, and the caller treats it as
				// a lost connection.
				return size >= 0;
				
			} catch (AsynchronousCloseException e) {
				//expected if we close the socket
			} catch (IOException e) {
				Log.w(TAG, "Failed to send packet", e);
			}
			return false;
		}
		
		public void cancel() {
			// Called from the handler thread: it flags the loop, wakes a blocked select and closes
			// the channel so the worker stops.
			mCancelled = true;
			
			if (mSelector != null) {
				mSelector.wakeup();
			}
			
			if (mChannel != null) {
				try {
					mChannel.close();
				} catch (IOException e) {
				}
			}
		}
		
		private void closeSocket() {
			try {
				mChannel.close();
			} catch (Exception e) {
				Log.d(TAG, "Socket channel failed to close");
			}
			if (mSelector != null) {
				try {
					mSelector.close();
				} catch (IOException e) {
				}
			}
		}
		
		private boolean readBytes() {
			try {
				int size = mChannel.read(mBuffer);
				// -1 at end of stream means the server closed the connection; reading 0 bytes is
				// normal.
				return size >= 0;
			} catch (IOException e) {
			}
			return false;
		}
		
		/**
		 * Called while mBuffer is in write mode after compact, so flipping the old buffer exposes
		 * all of its bytes for copying, e.g. 1024 bytes into the new 2048-byte buffer.
		 */
		private void resizeBuffer(int size) {
			ByteBuffer old = mBuffer;
			mBuffer = ByteBuffer.allocate(size);
			mBuffer.order(ByteOrder.LITTLE_ENDIAN);
			old.flip();
			mBuffer.put(old);
		}
		
		private boolean readPacket() {
			final ByteBuffer buf = mBuffer;
			if (buf.remaining() < 4) {
				return false;
			}
			
			// The length is peeked and the position restored, so an incomplete frame stays in the
			// buffer for the next read.
			int mark = buf.position();
			int packetLength = buf.getInt();
			buf.position(mark);
			
			// The upper bound keeps packetLength + 4 from overflowing. A rejected length sets
			// mBadPacketLength, which makes run() close the connection.
			if (packetLength < 0 || packetLength > Integer.MAX_VALUE - 4) {
				Log.w(TAG, "Invalid packet length " + packetLength);
				mBadPacketLength = true;
				return false;
			}
			
			// Example: with 10 bytes buffered and a length of 6, the frame (4 + 6) is complete;
			// with a length of 20 it waits for more data.
			if (buf.remaining() >= packetLength + 4) {
				if (mVersionChecked) {
					try {
						// A parse failure drops only this frame, because the position reset below
						// still skips it.
						Packet packet = new BinaryReader(buf).readPacket();
						mHandler.sendMessage(mHandler.obtainMessage(GOT_PACKET, packet));
					} catch (Exception e) {
						Log.d(TAG, "Packet parse failed");
					}
				} else {
					VersionHandshake handshake = VersionHandshake.fromBuffer(buf);
					mHandler.sendMessage(mHandler.obtainMessage(GOT_VERSION, handshake));
					
					mVersionChecked = true;
					try {
						// The local handshake is written to the channel from this thread, without
						// going through mPendingWrites.
						VersionHandshake.LOCAL_HANDSHAKE.write(mChannel);
					} catch (IOException ex) {
						Log.e(TAG, "error writing version", ex);
					}
				}
				
				// The next frame starts from the declared length, not from how far the reader
				// advanced, so framing stays aligned whatever the parser consumed.
				buf.position(mark + packetLength + 4);
				return true;
			}
			return false;
		}
	}
}
