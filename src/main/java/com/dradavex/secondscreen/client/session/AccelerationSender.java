/*
 * Converts each accelerometer event into gravity units, remaps the x and y axes for the display
 * rotation fixed at construction, and sends the result on the acceleration channel through a
 * CachedSender. One Acceleration instance is updated in place for every event.
 */
package com.dradavex.secondscreen.client.session;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.dradavex.secondscreen.client.channel.CachedSender;
import com.dradavex.secondscreen.client.channel.ChannelType;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.Acceleration;

class AccelerationSender implements SensorSender {
	private final CachedSender<Acceleration> sender;
	private final int rotation;
	private final Acceleration accel;
	
	public AccelerationSender(PacketSender sender, int rotation) {
		this.sender = new CachedSender<Acceleration>(sender, ChannelType.ACCELERATION);
		this.rotation = rotation;
		this.accel = new Acceleration();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by negative standard gravity turns m/s² into g with the sign flipped, so a
		// reading of 9.81 becomes -1.0.
		final float x = event.values[0] / -SensorManager.GRAVITY_EARTH;
		final float y = event.values[1] / -SensorManager.GRAVITY_EARTH;
		final float z = event.values[2] / -SensorManager.GRAVITY_EARTH;
		// Rotation 1 turns (x, y) into (-y, x), 2 negates both, 3 gives (y, -x), and z never
		// changes. Any rotation outside 0 to 3 leaves accel untouched, so the previous values are
		// sent again.
		if (rotation == 0) {
			accel.update(x, y, z);
		} else if (1 == rotation) {
			accel.update(-y, x, z);
		} else if (2 == rotation) {
			accel.update(-x, -y, z);
		} else if (3 == rotation) {
			accel.update(y, -x, z);
		}
		sender.send(accel);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void setReliability(Reliability reliability) {
		sender.setReliability(reliability);
	}
}
