package com.lorritix.piano.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

/**
 * The IN endpoint of a USB-MIDI interface. A thread reads its 4-byte USB-MIDI event packets
 * (cable and code index, then the MIDI message) and tells the listener each note on and off.
 */
public class MidiInputDevice {

	private final UsbRequest request;

	public MidiInputDevice(final UsbDeviceConnection connection, final UsbEndpoint endpoint,
			final OnMidiInputEventListener listener) {
		request = new UsbRequest();
		request.initialize(connection, endpoint);
		new Thread(new Runnable() {
			public void run() {
				ByteBuffer buffer = ByteBuffer.allocate(endpoint.getMaxPacketSize());
				// Ends when the connection or the request is closed.
				while (request.queue(buffer, buffer.capacity()) && connection.requestWait() == request) {
					for (int i = 0; i + 4 <= buffer.position(); i += 4) {
						int cable = buffer.get(i) >> 4 & 0x0F;
						int codeIndex = buffer.get(i) & 0x0F;
						int channel = buffer.get(i + 1) & 0x0F;
						int note = buffer.get(i + 2) & 0x7F;
						int velocity = buffer.get(i + 3) & 0x7F;
						if (codeIndex == 0x9 && velocity > 0) {
							listener.onMidiNoteOn(MidiInputDevice.this, cable, channel, note, velocity);
						} else if (codeIndex == 0x8 || codeIndex == 0x9) {
							listener.onMidiNoteOff(MidiInputDevice.this, cable, channel, note, velocity);
						}
					}
					buffer.clear();
				}
			}
		}).start();
	}

	/**
	 * Call after closing the connection; the reading thread ends.
	 */
	public void stop() {
		request.close();
	}
}
