/*
 * Mutable note record holding page position, name, on/off flags, timestamps and a result state.
 */
package com.lorritix.piano.usb;

public class UsbNote {
	public int page = 0;
	public float noteX = 0.0f;
	public float noteY = 0.0f;
	public int state = 0; //未弹奏状态
	public String note = "";
	public boolean isOn = false;
	
	public boolean isOff = false;
	public long onTime = 0;
	public long offTime = 0;
	
	

}
