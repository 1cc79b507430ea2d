/*
 * Wraps one hardware sensor and, while enabled, registers for game-rate events on a handler thread
 * of its own. Events reach the SensorSender no more often than the configured interval. Setting
 * reliability is passed straight through to the sender.
 */
package com.dradavex.secondscreen.client.session;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.dradavex.secondscreen.client.io.Reliability;

class SensorSession implements SensorEventListener {
	/**
	 * Volatile because setInterval can write it from a thread other than the handler thread that
	 * reads it in onSensorChanged; defaults to 100 ms.
	 */
	private volatile long mInterval = 100L;
	private long mLastUpdate;
	private boolean mEnabled = false;
	
	private final SensorSender mConnection;
	private final SensorManager mSensorManager;
	private final Sensor mSensor;
	
	private HandlerThread mThread;
	
	SensorSession(SensorSender connection, Sensor sensor,
			SensorManager sensorManager) {
		this.mConnection = connection;
		this.mSensorManager = sensorManager;
		this.mSensor = sensor;
	}

	void setReliability(Reliability reliability) {
		mConnection.setReliability(reliability);
	}

	boolean hasSensor() {
		return mSensor != null;
	}
	
	void setEnabled(boolean ena) {
		// With no sensor, or when already in the requested state, nothing happens, so repeated
		// calls neither start extra threads nor quit a missing one.
		if (mSensor != null && mEnabled != ena) {
			mEnabled = ena;
			if (mEnabled) {
				mThread = new HandlerThread(mSensor.getName() + "Session");
				mThread.start();
				Handler handler = new Handler(mThread.getLooper());
				// Resetting the clock on enable makes the first event go through only once one
				// interval has passed.
				mLastUpdate = SystemClock.uptimeMillis();
				mSensorManager.registerListener(this, mSensor,
						SensorManager.SENSOR_DELAY_GAME, handler);
			} else {
				mSensorManager.unregisterListener(this);
				mThread.quit();
				mThread = null;
			}
		}
	}

	void setInterval(int interval) {
		// A request of 5 is stored as 10.
		if (interval != mInterval) {
			// Minimum interval is 10ms.
			mInterval = Math.max(10, interval);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		mConnection.onAccuracyChanged(sensor, accuracy);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		// Events arriving before goal are dropped without reaching the sender.
		long goal = mLastUpdate + mInterval;
		if (now >= goal) {
			if (goal > 0) {
				// Moves mLastUpdate to the latest interval step at or before now, so late events
				// do not make the schedule drift. For example, with mLastUpdate 1000, interval 100
				// and now 1250, goal is 1100 and mLastUpdate becomes 1200.
				mLastUpdate = (now - goal) / mInterval * mInterval + goal;
			} else {
				mLastUpdate = now;
			}
			mConnection.onSensorChanged(event);
		}
	}
}
