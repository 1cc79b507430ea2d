/*
 * A Device of type ANDROID whose address is refreshed from an AddressSource at construction and on
 * each getAddress call, so the host name follows the current Wi-Fi address.
 */
package com.dradavex.secondscreen.client.device;

import com.dradavex.secondscreen.client.io.DeviceType;

public class LocalDevice extends Device {
	
	private final AddressSource addressSource;
	
	public LocalDevice(final String deviceName, final String deviceId, final AddressSource as) {
		super(deviceName, deviceId, DeviceType.ANDROID);
		addressSource = as;
		if (addressSource != null) {
			setAddress(addressSource.getAddress());
		}
	}
	
	@Override
	public Address getAddress() {
		// With a null source, whatever address was set earlier, if any, is returned unchanged.
		if (addressSource != null) {
			setAddress(addressSource.getAddress());
		}
		
		return super.getAddress();
	}

}
