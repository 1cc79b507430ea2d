package com.lorritix.piano.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * The OUT endpoint of a USB-MIDI interface: each MIDI message goes out as one USB-MIDI event
 * packet on cable 0.
 */
public class MidiOutputDevice {

	private final UsbDeviceConnection connection;
	private final UsbEndpoint endpoint;

	public MidiOutputDevice(UsbDeviceConnection connection, UsbEndpoint endpoint) {
		this.connection = connection;
		this.endpoint = endpoint;
	}

	/**
	 * Sends a channel message; its code index is the status's upper half.
	 */
	public void sendMidiMessage(int status, int data1, int data2) {
		byte[] packet = {(byte) (status >> 4), (byte) status, (byte) data1, (byte) data2};
		connection.bulkTransfer(endpoint, packet, packet.length, 100);
	}
}
