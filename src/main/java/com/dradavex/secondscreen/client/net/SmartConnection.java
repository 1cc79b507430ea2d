/*
 * Tracks remote devices in a concurrent map keyed by device id, filled from ACK packets. Incoming
 * packets are dispatched by type: ACKs register or update devices, PINGs are echoed back to known
 * senders, and DATA goes to the packet handler if one is set. Outgoing packets are stamped with
 * the local device's id, name and type and then handed to a StandardSocket. start must run before
 * sending, because it starts the socket workers and copies their ports into the local device's
 * address. After close, sends, dispatch and disconnects are ignored.
 */
package com.dradavex.secondscreen.client.net;

import android.util.Log;

import com.dradavex.secondscreen.client.device.Address;
import com.dradavex.secondscreen.client.device.Device;
import com.dradavex.secondscreen.client.device.DeviceListener;
import com.dradavex.secondscreen.client.io.Packet;
import com.dradavex.secondscreen.client.io.PacketHandler;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.PacketType;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.AckMessage;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

public class SmartConnection implements BMConnection {
	
	private static final String TAG = "SmartConnection";
	private final StandardSocket mSocket;
	private final Device mLocalDevice;
	private final DeviceListener mDeviceListener;
	private final ConcurrentHashMap<String, Device> mDeviceStore = new ConcurrentHashMap<String, Device>();
	private boolean mClosed;
	private PacketHandler mPacketHandler;
	
	public SmartConnection(DeviceListener deviceDelegate, Device localDevice,
			VersionFailureHandler versionFailureHandler) {
		mDeviceListener = deviceDelegate;
		mLocalDevice = localDevice;
		mSocket = new StandardSocket(this, versionFailureHandler);
	}
	
	public void start() {
		mClosed = false;
		mSocket.start();
		Address localAddress = mLocalDevice.getAddress();
		localAddress.setReliablePort(mSocket.getReliablePort());
		localAddress.setUnreliablePort(mSocket.getUnreliablePort());
	}
	
	public void setPacketHandler(PacketHandler handler) {
		mPacketHandler = handler;
	}
	
	public void close() {
		mClosed = true;
		mSocket.close();
	}
	
	/**
	 * The listener is notified first; then the device is removed and the socket drops its reliable
	 * connection to the device's address.
	 */
	public void disconnectDevice(Device device) {
		if (mClosed) {
			// connection already closed, nothing to do
			return;
		}
		Log.d(TAG, String.format("Disconnecting a device %s", device.getDeviceType()));
		mDeviceListener.onDeviceDisconnected(device);
		mDeviceStore.remove(device.getDeviceId());
		mSocket.disconnectFromAddress(device.getAddress());
	}

	public PacketSender createSender(final Device device) {
		return new TargetedSender(this, device);
	}
	
	@Override
	public void disconnectDeviceWithID(String devID) {
		if (mClosed) {
			// connection already closed, nothing to do
			return;
		}
		Device device = mDeviceStore.get(devID);
		if (device != null) {
			disconnectDevice(device);
		}
	}
	
	void send(Packet packet, Device targetDevice) {
		if (!mClosed) {
			packet.setDeviceId(mLocalDevice.getDeviceId());
			packet.setDeviceName(mLocalDevice.getDeviceName());
			packet.setDeviceType(mLocalDevice.getDeviceType());
			mSocket.sendData(packet, targetDevice.getAddress());
		} else {
			Log.d(TAG, String.format("Not sent due to flags %s", packet));
		}
	}

	@Override
	public void processPacket(Packet packet) {
		if (!mClosed) {
			switch (packet.getPacketType()) {
			case ACK:
				ackReceived(packet);
				break;
			case PING:
				pingReceived(packet);
				break;
			case DATA:
				dataReceived(packet);
				break;
			default:
				break;
			}
		}
	}
	
	private void dataReceived(Packet packet) {
		if (mPacketHandler != null) {
			mPacketHandler.processPacket(packet);
		}
	}
	
	/**
	 * The incoming packet itself becomes the reply, and send overwrites its device fields with the
	 * local identity. Pings from devices not yet known through an ACK get no echo.
	 */
	private void pingReceived(Packet packet) {
		packet.setPacketType(PacketType.ECHO);
		Device device = mDeviceStore.get(packet.getDeviceId());
		if (device != null) {
			send(packet, device);
		}
	}
	
	private void ackReceived(Packet packet) {
		AckMessage ack = (AckMessage) packet.getMessage();
		// The address inside the ACK is corrected to the host the packet actually came from. Its
		// reliable port is replaced only when the ACK arrived over the reliable channel.
		Address remoteAddress = ack.getAddress();
		InetSocketAddress sendingAddress = (InetSocketAddress) packet.getSendingAddress();
		remoteAddress.setHostname(sendingAddress.getHostName());
		if (packet.getReliability() == Reliability.RELIABLE_ORDERED) {
			// this address was reachable on the reliable port
			remoteAddress.setReliablePort(sendingAddress.getPort());
		}
		Device newDevice = new Device(packet.getDeviceName(), packet.getDeviceId(), packet.getDeviceType());
		// putIfAbsent lets only one ACK per device id create a device and fire onDeviceConnected.
		// Later ACKs only refresh the stored device's address.
		Device oldDevice = mDeviceStore.putIfAbsent(packet.getDeviceId(), newDevice);
		if (oldDevice == null) {
			// If the packet's name is empty, the name from the device inside the ACK is used.
			if ("".equals(newDevice.getDeviceName())) {
				newDevice.setDeviceName(ack.getDevice().getDeviceName());
			}
			newDevice.setAddress(remoteAddress);
			Log.v(TAG, String.format("Created a new available device from ACK (%s %s %s %s)", newDevice.getAddress(), 
					newDevice.getDeviceType(), newDevice.getDeviceId(), newDevice.getDeviceName()));
			mDeviceListener.onDeviceConnected(newDevice);
		} else {
			oldDevice.setAddress(remoteAddress);
		}
	}
	
}
