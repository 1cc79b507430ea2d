/*
 * Passes gyroscope readings, unscaled, to the GYRO channel after remapping the x and y axes for
 * the display rotation chosen at construction. One Gyro instance is reused for every event.
 */
package com.dradavex.secondscreen.client.session;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.dradavex.secondscreen.client.channel.CachedSender;
import com.dradavex.secondscreen.client.channel.ChannelType;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.Gyro;

class GyroSender implements SensorSender {
	private final CachedSender<Gyro> sender;
	private final int rotation;
	private final Gyro gyro;
	
	public GyroSender(PacketSender sender, int rotation) {
		this.sender = new CachedSender<Gyro>(sender, ChannelType.GYRO);
		this.rotation = rotation;
		this.gyro = new Gyro();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		final float x = event.values[0];
		final float y = event.values[1];
		final float z = event.values[2];
		// Same remap as the acceleration sender: rotation 1 maps (x, y) to (-y, x), 2 negates
		// both, 3 maps to (y, -x), and z is unchanged. Any other rotation value resends the last
		// values.
		if (rotation == 0) {
			gyro.update(x, y, z);
		} else if (1 == rotation) {
			gyro.update(-y, x, z);
		} else if (2 == rotation) {
			gyro.update(-x, -y, z);
		} else if (3 == rotation) {
			gyro.update(y, -x, z);
		}
		sender.send(gyro);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void setReliability(Reliability reliability) {
		sender.setReliability(reliability);
	}
}
