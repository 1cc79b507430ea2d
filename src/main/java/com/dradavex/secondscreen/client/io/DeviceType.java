/*
 * Lists device kinds with the int codes Device and Packet write on the wire.
 */
package com.dradavex.secondscreen.client.io;

public enum DeviceType {
	ANY(0),
	UNITY(1),
	IPHONE(2),
	FLASH(3),
	ANDROID(4),
	NATIVE(5),
	PALM(6),
	SERVER(7);
	
	private final int type;
	
	private DeviceType(int type) {
		this.type = type;
	}
	
	public int asInt() {
		return this.type;
	}
	
	public static DeviceType fromInt(int type) {
		// Indexing values() works because each code equals its constant's ordinal; codes outside
		// 0-7, such as 9 or -1, map to ANY.
		return type >= 0 && type < values().length ? values()[type] : ANY;
	}
}
