/*
 * Describes one device's registration for an app: the device and its address, the app id, a slot
 * id and, for hosts only, the player counts, all exposed through HostInfo. The wire form varies in
 * length because slotId decides whether the two player counts follow. readExternal and
 * writeExternal must therefore apply the same isHost test at the same point.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.HostInfo;
import com.dradavex.secondscreen.client.device.Address;
import com.dradavex.secondscreen.client.device.Device;
import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class RegistryInfo implements HostInfo, Externalisable {
	private static final short CLASS_ID = 19;

	private Device device;
	private Address deviceAddress;
	private String appId;
	private short slotId;
	private short currentPlayers;
	private short maxPlayers;

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setDeviceAddress(Address deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

    @Override
	public String getName() {
		return device.getDeviceName();
	}

    @Override
	public String getId() {
		return device.getDeviceId();
	}

    @Override
	public int getSlotId() {
		return slotId;
	}

    @Override
	public int getCurrentPlayers() {
		return currentPlayers;
	}

	public void setCurrentPlayers(short value) {
		currentPlayers = value;
	}

    @Override
	public int getMaxPlayers() {
		return maxPlayers;
	}

    @Override
	public String getAppId() {
		return appId;
	}

    public void setAppId(String value) {
        appId = value;
    }

	/**
	 * A positive slot marks a host. For 0 or a negative slot, the player counts are neither
	 * written nor read and keep their defaults.
	 */
	boolean isHost() {
		return slotId > 0;
	}

	@Override
	public void readExternal(Reader reader) {
		device = (Device) reader.readObject();
		deviceAddress = (Address) reader.readObject();
		// Copies the separately sent address onto the device object.
		device.setAddress(deviceAddress);
		appId = reader.readUTF();
		slotId = reader.readShort();
		// For example, slotId 2 reads two more shorts, while slotId 0 stops after the slot id.
		if (isHost()) {
			currentPlayers = reader.readShort();
			maxPlayers = reader.readShort();
		}
	}

	@Override
	public void writeExternal(Writer writer) {
		writer.writeObject(device);
		writer.writeObject(deviceAddress);
		// Writing also attaches deviceAddress to device, so the device carries it after
		// serialisation.
		device.setAddress(deviceAddress);
		writer.writeUTF(appId);
		writer.writeShort(slotId);
		if (isHost()) {
			writer.writeShort(currentPlayers);
			writer.writeShort(maxPlayers);
		}
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}

	@Override
	public String toString() {
		return "RegistryInfo [device=" + device + ", deviceAddress="
				+ deviceAddress + ", appId=" + appId + ", slotId=" + slotId
				+ ", currentPlayers=" + currentPlayers + ", maxPlayers="
				+ maxPlayers + "]";
	}

}
