/*
 * Builds the device's current Wi-Fi IPv4 address as dotted text from the WifiManager's DHCP info.
 * It stores that text in one Address object, which every getAddress call updates and returns.
 */
package com.dradavex.secondscreen.client.device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class AddressSource {
	
	private static final String TAG = "AddressSource";

	private final Address address;
	private final WifiManager wifiManager;
	
	public AddressSource(final Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		address = new Address();
	}
	
	private String getLocalIpAddress() {
		final DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		final int ipAddress;
		if (dhcpInfo != null) {
			ipAddress = dhcpInfo.ipAddress;
		} else {
			Log.w(TAG, "No dhcp found, using default ip");
			ipAddress = 0;
		}
		return integerToIPString(ipAddress);
	}
	
	private static String integerToIPString(int ipAddress) {
  		return String.format("%s.%s.%s.%s", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
  	}
	
	/**
	 * Refreshes the hostname with the current local IP address.
	 * 
	 * @return {@link Address} 
	 */
	public Address getAddress() {
		// The same instance is returned each time, so earlier callers see the new host name too;
		// its ports are not set by this class and stay 0.
		address.setHostname(getLocalIpAddress());
		return address;
	}
	
}
