/*
 * Carries a device and its address as a serialisable message with class id 9. readExternal and
 * writeExternal use the same order, device then address, and both sides must keep it.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.device.Address;
import com.dradavex.secondscreen.client.device.Device;
import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class AckMessage implements Externalisable {
	private static final short CLASS_ID = 9;
	private Device device;
	private Address address;

	public Device getDevice() {
		return device;
	}

	public Address getAddress() {
		return address;
	}

	@Override
	public void readExternal(Reader reader) {
		// The casts throw ClassCastException if the stream holds objects of other types at these
		// positions.
		device = (Device) reader.readObject();
		address = (Address) reader.readObject();
	}

	@Override
	public void writeExternal(Writer writer) {
		writer.writeObject(device);
		writer.writeObject(address);
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}

}
