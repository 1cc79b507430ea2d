/*
 * Describes a peer device by id, name, type and address. It serializes the type as its int code,
 * followed by id and name; the address is kept in memory but is not written or read. getClassId
 * chooses the number written ahead of the fields from the type.
 */
package com.dradavex.secondscreen.client.device;

import com.dradavex.secondscreen.client.io.DeviceType;
import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class Device implements Externalisable {

	private String mId;
	private String mName;
	private DeviceType mType;
	private Address mAddress;

	public Device() {
		super();
	}

	public Device(final String deviceName, final String deviceId,
			final DeviceType deviceType) {
		this.mName = deviceName;
		this.mId = deviceId;
		this.mType = deviceType;
	}

	public Address getAddress() {
		return mAddress;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(final Address address) {
		this.mAddress = address;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return mId;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return mName;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public void setDeviceName(final String deviceName) {
		this.mName = deviceName;
	}

	/**
	 * @return the deviceType
	 */
	public DeviceType getDeviceType() {
		return mType;
	}

	@Override
	public void readExternal(final Reader in) {
		// Reads in the order writeExternal writes: type code, id, name. An unknown code becomes
		// ANY through DeviceType.fromInt.
		mType = DeviceType.fromInt(in.readInt());
		mId = in.readUTF();
		mName = in.readUTF();
	}

	@Override
	public void writeExternal(final Writer out) {
		// mType must be set first; the no-argument constructor leaves it null until readExternal
		// runs.
		out.writeInt(mType.asInt());
		out.writeUTF(mId);
		out.writeUTF(mName);
	}

	@Override
	public short getClassId() {
		// The id depends on the device type rather than being fixed for the class, and like
		// writeExternal this needs a non-null type. FLASH and ANY have no case and get 18.
		final short typeId;
		switch (mType) {
		case UNITY:
			typeId = 8;
			break;

		case IPHONE:
			typeId = 7;
			break;

		case ANDROID:
			typeId = 10;
			break;

		case NATIVE:
			typeId = 15;
			break;

		case PALM:
			typeId = 16;
			break;

		case SERVER:
			typeId = 17;
			break;

		default:
			typeId = 18;
			break;
		}

		return typeId;
	}

	@Override
	public String toString() {
		return "Device [deviceType=" + mType + ", deviceId=" + mId
				+ ", deviceName=" + mName + ", address=" + mAddress + "]";
	}

}
