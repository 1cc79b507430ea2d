/*
 * Ties one controller connection together by building the sensor, touch, d-pad and slider senders
 * over a shared PacketSender. Packets from the host device are routed through a ChannelSorter to
 * the message, byte and SDK message channels. Host RPCs arrive through RpcHandler, which calls
 * back into this session to toggle sensors, change intervals, queue messages for JavaScript or
 * pass on a controls URL. start announces the sensor capabilities to the host, and end disables
 * every sensor session and drops the controls view.
 */
package com.dradavex.secondscreen.client.session;

import android.content.Context;

import com.dradavex.secondscreen.client.RpcTarget;
import com.dradavex.secondscreen.client.SecondScreenView;
import com.dradavex.secondscreen.client.channel.ByteChannel;
import com.dradavex.secondscreen.client.channel.ChannelSorter;
import com.dradavex.secondscreen.client.channel.ChannelType;
import com.dradavex.secondscreen.client.channel.DpadHandler;
import com.dradavex.secondscreen.client.channel.MessageChannel;
import com.dradavex.secondscreen.client.channel.MessageSender;
import com.dradavex.secondscreen.client.channel.RpcSender;
import com.dradavex.secondscreen.client.channel.SdkMessageChannel;
import com.dradavex.secondscreen.client.channel.SliderHandler;
import com.dradavex.secondscreen.client.device.Device;
import com.dradavex.secondscreen.client.io.Packet;
import com.dradavex.secondscreen.client.io.PacketHandler;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;

import java.util.ArrayList;

public class GameSession implements PacketHandler, InternalSession {
	private final Device mLocalDevice;
	private final Device mHostDevice;
	
	private final SessionAbortHandler mAbortHandler;
	
	private final SensorSession mAccelSession;
	private final TouchSession mTouchSession;
	private final SensorSession mGyroSession;
	private final SensorSession mOrientationSession;
	private final DpadSender mDpadSender;
	private final SliderSender mSliderSender;
	private final ArrayList<MessageToJs> mMessagesToJs;
	
	private final MessageSender mRpcSender;
	private final MessageSender mSdkRpcSender;
	private final SdkMessageChannel mSdkMessageChannel;
	private final ByteChannel mByteChannel;
	private final ChannelSorter mChannelSorter;
	
	private MessageToJsListener mMessageToJsListener;
	private ControlsUrlListener mControlsUrlListener;
	private SecondScreenView mControlsView;
	
	public GameSession(Device localDevice, Device hostDevice, PacketSender packetSender, SessionAbortHandler abortHandler, Context context) {
		// The builder reads the display rotation and the SensorManager once here, so every sensor
		// sender shares that rotation for the life of the session.
		SessionBuilder builder = new SessionBuilder(packetSender, context);
		mLocalDevice = localDevice;
		mHostDevice = hostDevice;
		
		mAbortHandler = abortHandler;
		
		mAccelSession = builder.buildAccelerationSession();
		mTouchSession = builder.buildTouchSession();
		mGyroSession = builder.buildGyroSession();
		mOrientationSession = builder.buildOrientationSession();
		mDpadSender = new DpadSender(packetSender);
		mSliderSender = new SliderSender(packetSender);
		mMessagesToJs = new ArrayList<MessageToJs>();
		
		mRpcSender = new MessageSender(packetSender);
		mSdkRpcSender = new MessageSender(packetSender, ChannelType.SDK_MESSAGE);
		mSdkMessageChannel = new SdkMessageChannel();
		// RpcHandler receives this session before construction finishes; it only acts when
		// messages reach it through the sorter set up below.
		RpcHandler rpcHandler = new RpcHandler(this, context);
		MessageChannel messageChannel = new MessageChannel(rpcHandler);
		mByteChannel = new ByteChannel();
		
		// Only these three channel types are registered for incoming packets; the sensor, touch,
		// d-pad and slider types are used here only for sending.
		mChannelSorter = new ChannelSorter();
		mChannelSorter.addChannel(ChannelType.MESSAGE, messageChannel);
		mChannelSorter.addChannel(ChannelType.BYTES, mByteChannel);
		mChannelSorter.addChannel(ChannelType.SDK_MESSAGE, mSdkMessageChannel);
	}
	
	public void start() {
		// Sends the bit mask built by getCapabilities, so the host can tell which optional sensors
		// this device has.
		mRpcSender.sendInvoke("setCapabilities", getCapabilities());
	}
	
	public void end() {
		// Turning the touch and sensor sessions off unregisters their listeners and quits their
		// handler threads; the d-pad and slider senders are left as they are.
		enableTouch(false);
		enableAccelerometer(false);
		enableGyro(false);
		enableOrientation(false);
		setControlsView(null);
	}

	// Options
	public void setAccelerationReliability(Reliability reliability) {
		// One reliability setting covers accelerometer, gyroscope and orientation packets alike.
		mAccelSession.setReliability(reliability);
		mGyroSession.setReliability(reliability);
		mOrientationSession.setReliability(reliability);
	}

	public void setTouchReliability(Reliability reliability) {
		mTouchSession.setReliability(reliability);
	}

	// Sensor actions
	
	@Override
	public void enableTouch(boolean enable) {
		mTouchSession.setEnabled(enable);
	}

	@Override
	public void enableAccelerometer(boolean enable) {
		mAccelSession.setEnabled(enable);
	}

	void enableGyro(boolean enable) {
		mGyroSession.setEnabled(enable);
	}

	void enableOrientation(boolean enable) {
		mOrientationSession.setEnabled(enable);
	}
	
	void setTouchInterval(int interval) {
		mTouchSession.setInterval(interval);
	}
	
	void setAccelerometerInterval(int interval) {
		mAccelSession.setInterval(interval);
	}
	
	void setGyroInterval(int interval) {
		mGyroSession.setInterval(interval);
	}
	
	void setOrientationInterval(int interval) {
		mOrientationSession.setInterval(interval);
	}

	@Override
	public OnTransformedTouchListener getTouchListener() {
		return mTouchSession;
	}
	
	private int getCapabilities() {
		// Bit 0x1 marks a gyroscope and bit 0x2 a usable rotation-vector sensor; with both present
		// the result is 3, with neither it is 0.
		int caps = 0;
		if (mGyroSession.hasSensor()) {
			caps |= 0x1;
		}
		if (mOrientationSession.hasSensor()) {
			caps |= 0x2;
		}
		return caps;
	}
	
	@Override
	public DpadHandler getDpadHandler() {
		return mDpadSender;
	}
	
	@Override
	public SliderHandler getSliderHandler() {
		return mSliderSender;
	}
	
	// JS messages
	void addMessageToJs(MessageToJs message) {
		// Messages accumulate until clearMessagesToJs is called; the listener is told only that
		// new messages exist and receives the session to read them from.
		mMessagesToJs.add(message);
		if (mMessageToJsListener != null) {
			mMessageToJsListener.onMessageToJs(this);
		}
	}
	
	@Override
	public Iterable<MessageToJs> getMessagesToJs() {
		// Returns the live list itself, so clearing it afterwards also empties what the caller
		// holds.
		return mMessagesToJs;
	}

	@Override
	public void clearMessagesToJs() {
		mMessagesToJs.clear();
	}
	
	// Packet handling
	@Override
	public void processPacket(Packet packet) {
		// Packets from any device other than the host are dropped silently.
		if (packet.getDeviceId().equals(mHostDevice.getDeviceId())) {
			mChannelSorter.processPacket(packet);
		}
	}
	
	@Override
	public void setByteChannelDelegate(ByteChannel.Delegate delegate) {
		mByteChannel.setDelegate(delegate);
	}
	
	@Override
	public void setMessageToJsListener(MessageToJsListener listener) {
		mMessageToJsListener = listener;
	}

	@Override
	public RpcSender getRpcSender() {
		return mRpcSender;
	}

	// Controls
	
	void loadControlsUrl(String xmlUrl) {
		String hostname = mHostDevice.getAddress().getHostname();
        
        // Replace local addresses with the host address.
        String transformedUrl = xmlUrl.replace("127.0.0.1", hostname).replace("localhost", hostname);
		// Without a listener the transformed URL is discarded.
		if (mControlsUrlListener != null) {
			mControlsUrlListener.onControlsUrl(transformedUrl);
		}
	}
	
	@Override
	public void setControlsUrlListener(ControlsUrlListener listener) {
		mControlsUrlListener = listener;
	}

	@Override
	public void requestControlScheme(int controlIndex, int orientation) {
		// Arguments go out in the order orientation, controlIndex, device id, which differs from
		// this method's parameter order.
		mRpcSender.sendInvoke("RequestXML", orientation, controlIndex, mLocalDevice.getDeviceId());
	}

	@Override
	public void sendControlSchemeParsed() {
		mRpcSender.sendInvoke("onControlSchemeParsed", mLocalDevice.getDeviceId());
	}
	
	@Override
	public void setControlsView(SecondScreenView controlsView) {
		// The field is cleared before reset runs on the old view, so during that reset the session
		// no longer refers to it; passing the current view again does nothing.
		if (mControlsView != controlsView) {
			SecondScreenView old = mControlsView;
			mControlsView = null;
			if (old != null) {
				old.reset();
			}
			mControlsView = controlsView;
		}
	}
	
	@Override
	public void onFailedToLoadControls() {
		// Hands control to the abort handler with a fixed message instead of retrying.
		mAbortHandler.abortWithMessage("Failed to load controls from url. Disconnecting...");
	}

    public void sendSdkRpc(String method, Object[] args) {
		// SDK calls go out on the SDK_MESSAGE channel, separate from mRpcSender, which is built
		// without a channel type.
		mSdkRpcSender.sendInvoke(method, args);
	}

	public void setSdkRpcHandler(RpcTarget sdkRpcHandler) {
		// Incoming SDK_MESSAGE packets are dispatched to this target by the channel registered in
		// the constructor.
		mSdkMessageChannel.setTarget(sdkRpcHandler);
	}
}
