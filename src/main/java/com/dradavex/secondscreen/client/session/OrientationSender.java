/*
 * Sends rotation-vector readings as a four-component quaternion on the ORIENTATION channel. It
 * fills in the w component when the device omits it and remaps x and y for the display rotation
 * fixed at construction. One Orientation instance is updated in place per event.
 */
package com.dradavex.secondscreen.client.session;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.FloatMath;

import com.dradavex.secondscreen.client.channel.CachedSender;
import com.dradavex.secondscreen.client.channel.ChannelType;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.Orientation;

class OrientationSender implements SensorSender {
	private final CachedSender<Orientation> sender;
	private final int rotation;
	private final Orientation orientation;
	
	public OrientationSender(PacketSender sender, int rotation) {
		this.sender = new CachedSender<Orientation>(sender, ChannelType.ORIENTATION);
		this.rotation = rotation;
		this.orientation = new Orientation();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float w;
		// Devices differ in whether the w value of the rotation vector is reported.
		if (event.values.length == 4) {
			 w = event.values[3];
		} else {
			// Assuming normalized unit vector so x^2 + y^2 + z^2 + w^2 = 1
			float mag = 1 - x * x - y * y - z * z;
			// For x = 0.6 and y = z = 0, mag is 0.64 and w is 0.8. If rounding makes mag zero or
			// negative, w is set to 0 rather than taking a square root.
			w = mag > 0 ? FloatMath.sqrt(mag) : 0;
		}

		// The x, y remap matches the other senders, and w passes through unchanged for every
		// rotation.
		if (rotation == 0) {
			orientation.update(x, y, z, w);
		} else if (1 == rotation) {
			orientation.update(-y, x, z, w);
		} else if (2 == rotation) {
			orientation.update(-x, -y, z, w);
		} else if (3 == rotation) {
			orientation.update(y, -x, z, w);
		}
		sender.send(orientation);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}


	@Override
	public void setReliability(Reliability reliability) {
		sender.setReliability(reliability);
	}
}
