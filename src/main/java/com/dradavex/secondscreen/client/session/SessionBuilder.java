/*
 * Creates the per-sensor sessions for a GameSession, pairing each sender with the Android sensor
 * of its type. Every sender gets the same rotation, computed once from the display when the
 * builder is made. Touch has no sensor and gets only a TouchSender.
 */
package com.dradavex.secondscreen.client.session;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.dradavex.secondscreen.client.io.PacketSender;

class SessionBuilder {
	private final int mRotation;
	private final SensorManager mSensorManager;
	private final PacketSender mSender;
	
	SessionBuilder(PacketSender packetSender, Context context) {
		mRotation = rotationFromPortrait(context);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSender = packetSender;
	}
	
	private static int rotationFromPortrait(Context context) {
		final int rotation = ((WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		final int orientation = context.getResources().getConfiguration().orientation;
		// Returns 3 when the configured orientation and the display rotation disagree (landscape
		// at 0° or 180°, or portrait at 90° or 270°), and 0 otherwise. The senders built here
		// therefore only ever see rotations 0 and 3.
		if ((orientation == Configuration.ORIENTATION_LANDSCAPE
				&& (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180))
				|| (orientation == Configuration.ORIENTATION_PORTRAIT
				&& (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))
				) {
			return 3;
		} else {
			return 0;
		}
	}
	
	TouchSession buildTouchSession() {
		return new TouchSession(new TouchSender(mSender));
	}

	/**
	 * On a device without an accelerometer the sensor is null, so the session reports no sensor
	 * and ignores setEnabled.
	 */
	SensorSession buildAccelerationSession() {
		return new SensorSession(new AccelerationSender(mSender, mRotation),
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				mSensorManager);
	}

	SensorSession buildGyroSession() {
		return new SensorSession(new GyroSender(mSender, mRotation),
				mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
				mSensorManager);
	}

	SensorSession buildOrientationSession() {
		return new SensorSession(new OrientationSender(mSender, mRotation),
				findRotationVectorSensor(),
				mSensorManager);
	}
	
	private Sensor findRotationVectorSensor() {
		// Orientation is offered only when a gyroscope exists. The first rotation-vector sensor
		// whose vendor string contains the matched name and whose version is at least 3 is used;
		// any other case yields null, which leaves capability bit 0x2 clear.
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
			// If there is a gyro present, get the better sensor in Software if possible.
			for (Sensor sensor : mSensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR)) {
				if (sensor.getVendor().contains("Google Inc.") && sensor.getVersion() >= 3) {
					return sensor;
				}
			}
			return null;
		} else {
			return null;
		}
	}
}
