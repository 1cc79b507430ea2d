/*
 * Holds the methods the host may invoke by RPC on this device. Each annotated method logs its
 * arguments and forwards to the owning GameSession, except vibrate, which drives the system
 * vibrator directly. The session hands this object to its MessageChannel, so calls arrive as
 * decoded host messages.
 */
package com.dradavex.secondscreen.client.session;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.dradavex.secondscreen.client.RpcMethod;
import com.dradavex.secondscreen.client.RpcTarget;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.TaggedArray;

class RpcHandler implements RpcTarget {
	private static final String TAG = "RPCHandler";
	
	private final GameSession mSession;
	private final Context mContext;
	
	public RpcHandler(GameSession session, Context context) {
		mSession = session;
		mContext = context;
	}
	
	/**
	 * Vibrates for 1000 ms on each call.
	 */
	@RpcMethod
	public void vibrate() {
		((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000L);
	}
	
	@RpcMethod
	public void enableAccelerometer(boolean enabled) {
		Log.d(TAG, "enableAccelerometer: " + enabled);
		mSession.enableAccelerometer(enabled);
	}
	
	/**
	 * The interval is set before enabling, so readings are throttled at the new rate from the
	 * start.
	 */
	@RpcMethod
	public void enableAccelerometer(boolean enabled, float milliseconds) {
		Log.d(TAG, "enableAccelerometer: " + enabled + " interval: " + milliseconds);
		// The argument is multiplied by 1000 and truncated to int, so 0.05 becomes 50;
		// SensorSession then raises anything under 10 to 10.
		mSession.setAccelerometerInterval((int) (1000 * milliseconds));
		mSession.enableAccelerometer(enabled);
	}
	
	@RpcMethod
	public void setAccelerometerInterval(float milliseconds) {
		Log.d(TAG, "setTouchInterval: " + milliseconds);
		mSession.setAccelerometerInterval((int) (1000 * milliseconds));
	}
	
	@RpcMethod
	public void setReliabilityForTouch(int touch, int accel) {
		Log.d(TAG, "setReliabilityForTouch - touch: " + touch + " accel: " + accel);
		// Each integer is decoded by Reliability.fromInt. The accel value also covers gyroscope
		// and orientation, because setAccelerationReliability applies it to all three sensor
		// sessions.
		mSession.setAccelerationReliability(Reliability.fromInt(accel));
		mSession.setTouchReliability(Reliability.fromInt(touch));
	}
	
	@RpcMethod
	public void enableTouch(boolean enabled) {
		Log.d(TAG, "enableTouch: " + enabled);
		mSession.enableTouch(enabled);
	}

	@RpcMethod
	public void setTouchInterval(float milliseconds) {
		Log.d(TAG, "setTouchInterval: " + milliseconds);
		mSession.setTouchInterval((int) (1000 * milliseconds));
	}

	@RpcMethod
	public void enableGyro(boolean enabled) {
		Log.d(TAG, "enableGyro: " + enabled);
		mSession.enableGyro(enabled);
	}

	@RpcMethod
	public void setGyroInterval(float milliseconds) {
		Log.d(TAG, "setGyroInterval: " + milliseconds);
		mSession.setGyroInterval((int) (1000 * milliseconds));
	}

	@RpcMethod
	public void enableOrientation(boolean enabled) {
		Log.d(TAG, "enableOrientation: " + enabled);
		mSession.enableOrientation(enabled);
	}
	
	@RpcMethod
	public void setOrientationInterval(float milliseconds) {
		Log.d(TAG, "setOrientationInterval: " + milliseconds);
		mSession.setOrientationInterval((int) (1000 * milliseconds));
	}
	
	@RpcMethod
	public void loadControlsUrl(String xmlUrl) {
		mSession.loadControlsUrl(xmlUrl);
	}
	
	@RpcMethod
	public void messageToJs(String callback, TaggedArray args) {
		// Only the values array of the tagged arguments is kept, together with the callback name,
		// in the queued message.
		mSession.addMessageToJs(new MessageToJs(callback, args.values));
	}
}
