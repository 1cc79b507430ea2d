/*
 * Watches USB attach, detach and permission broadcasts and keeps at most one MIDI streaming
 * interface open, opening its bulk endpoints as a MidiInputDevice and a MidiOutputDevice. onCreate
 * must run first: it sets the context, handler and UsbManager that every other method uses,
 * registers the receiver and offers each device already plugged in. Keys pressed on the keyboard
 * arrive on the input device's reading thread and go to the screen's handler as messages with the
 * note number as obj. sendMidiData sends the player's messages out to the keyboard. onDestroy
 * unregisters the receiver and releases the open device.
 */
package com.lorritix.piano.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

/**
 * Connects a USB-MIDI keyboard (an audio class interface of the MIDI streaming subclass, as
 * res/xml/device_filter lists): the screen's handler hears of it coming and going, gets each key
 * pressed and released with its note number, and sendMidiData plays the score's notes on it.
 */
public class USBManager implements OnMidiDeviceAttachedListener, OnMidiDeviceDetachedListener, OnMidiInputEventListener {

	/**
	 * Messages to the screen's handler.
	 */
	private static final int DEVICE_ATTACHED = 3000;
	private static final int DEVICE_DETACHED = 3001;
	private static final int MIDI_ON = 3002;
	private static final int MIDI_OFF = 3003;
	/**
	 * Interface subclass number that marks MIDI streaming within the USB audio class.
	 */
	private static final int MIDI_STREAMING = 3;
	/**
	 * Action of the broadcast that the permission request's PendingIntent sends back; the receiver
	 * listens for it alongside attach and detach.
	 */
	private static final String ACTION_USB_PERMISSION = "com.lorritix.pianostave.USB_PERMISSION";

	/**
	 * Set while the user practises on the keyboard: the score's notes are then not played on it.
	 */
	public boolean removePiano = false;
	/**
	 * The open device's state; usbDevice null means no keyboard is taken, which onDeviceAttached
	 * checks before taking one.
	 */
	private Context context;
	private Handler handler;
	private UsbManager usbManager;
	private UsbDevice usbDevice;
	private UsbInterface usbInterface;
	private UsbDeviceConnection connection;
	private MidiInputDevice inputDevice;
	private MidiOutputDevice outputDevice;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			// A detach goes to onDeviceDetached. An attach goes to onDeviceAttached, and so does a
			// permission reply with EXTRA_PERMISSION_GRANTED true, which then finds permission
			// held; a refused reply is dropped.
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
				onDeviceDetached(device);
			} else if (!ACTION_USB_PERMISSION.equals(intent.getAction())
					|| intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
				onDeviceAttached(device);
			}
		}
	};

	public void onCreate(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(ACTION_USB_PERMISSION);
		context.registerReceiver(receiver, filter);
		// Devices plugged in before registration send no attach broadcast, so each is offered
		// here; only the first with a MIDI streaming interface and permission is kept.
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			onDeviceAttached(device);
		}
	}

	public void onDestroy() {
		context.unregisterReceiver(receiver);
		if (usbDevice != null) {
			onDeviceDetached(usbDevice);
		}
	}

	public String getDeviceName() {
		return usbDevice.getProductName();
	}

	/**
	 * @param data a MIDI message from MidiPlayer's EventListen
	 */
	public void sendMidiData(int data) {
		// data is packed as status | data1 << 8 | data2 << 16; for example 0x403C90 sends status
		// 0x90, key 0x3C and velocity 0x40. Nothing is sent while removePiano is set or while no
		// OUT endpoint is open.
		if (outputDevice != null && !removePiano) {
			outputDevice.sendMidiMessage(data & 0xFF, data >> 8 & 0xFF, data >> 16 & 0xFF);
		}
	}

	/**
	 * Takes the first keyboard seen; asks the user's permission first when it is not granted yet.
	 */
	@Override
	public void onDeviceAttached(UsbDevice device) {
		// One keyboard at a time: others are ignored until the current one detaches.
		if (usbDevice != null) {
			return;
		}
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface midiInterface = device.getInterface(i);
			if (midiInterface.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO
					&& midiInterface.getInterfaceSubclass() == MIDI_STREAMING) {
				// Nothing is opened yet; the permission reply comes back through the receiver and
				// re-enters this method.
				if (!usbManager.hasPermission(device)) {
					usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0));
					return;
				}
				usbDevice = device;
				usbInterface = midiInterface;
				connection = usbManager.openDevice(device);
				// true forces the interface away from any kernel driver that holds it.
				connection.claimInterface(midiInterface, true);
				for (int j = 0; j < midiInterface.getEndpointCount(); j++) {
					UsbEndpoint endpoint = midiInterface.getEndpoint(j);
					// Only bulk endpoints carry the 4-byte event packets. An IN endpoint starts
					// its reading thread at once, and a second endpoint of the same direction
					// replaces the first.
					if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
						continue;
					}
					if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
						onMidiInputDeviceAttached(new MidiInputDevice(connection, endpoint, this));
					} else {
						onMidiOutputDeviceAttached(new MidiOutputDevice(connection, endpoint));
					}
				}
				handler.sendEmptyMessage(DEVICE_ATTACHED);
				return;
			}
		}
	}

	@Override
	public void onMidiInputDeviceAttached(MidiInputDevice usbMidiInputDevice) {
		inputDevice = usbMidiInputDevice;
	}

	@Override
	public void onMidiOutputDeviceAttached(MidiOutputDevice usbMidiOutputDevice) {
		outputDevice = usbMidiOutputDevice;
	}

	@Override
	public void onDeviceDetached(UsbDevice device) {
		// Any other device is ignored. The connection is closed before the input device's request,
		// the order MidiInputDevice.stop asks for.
		if (device.equals(usbDevice)) {
			connection.releaseInterface(usbInterface);
			connection.close();
			onMidiInputDeviceDetached(inputDevice);
			onMidiOutputDeviceDetached(outputDevice);
			// Clearing usbDevice lets the next attach take a keyboard.
			usbDevice = null;
			handler.sendEmptyMessage(DEVICE_DETACHED);
		}
	}

	@Override
	public void onMidiInputDeviceDetached(MidiInputDevice usbMidiInputDevice) {
		usbMidiInputDevice.stop();
		inputDevice = null;
	}

	@Override
	public void onMidiOutputDeviceDetached(MidiOutputDevice usbMidiOutputDevice) {
		outputDevice = null;
	}

	@Override
	public void onMidiNoteOn(MidiInputDevice device, int cable, int channel, int note, int velocity) {
		// Called on the input device's reading thread; the message carries the note number over to
		// the handler's thread.
		handler.obtainMessage(MIDI_ON, note).sendToTarget();
	}

	@Override
	public void onMidiNoteOff(MidiInputDevice device, int cable, int channel, int note, int velocity) {
		handler.obtainMessage(MIDI_OFF, note).sendToTarget();
	}

	/**
	 * Only note on and note off are passed on; the other MIDI callbacks do nothing.
	 */
	@Override
	public void onMidiControlChange(MidiInputDevice device, int cable, int channel, int function, int value) {
	}

	@Override
	public void onMidiNRPNReceived(MidiInputDevice device, int cable, int channel, int method, int object, int value) {
	}

	@Override
	public void onMidiRPNReceived(MidiInputDevice device, int cable, int channel, int msb, int lsb, int value) {
	}

	@Override
	public void onMidiPitchWheel(MidiInputDevice device, int cable, int channel, int pitch) {
	}

	@Override
	public void onMidiPolyphonicAftertouch(MidiInputDevice device, int cable, int channel, int note, int pressure) {
	}

	@Override
	public void onMidiProgramChange(MidiInputDevice device, int cable, int channel, int program) {
	}

	@Override
	public void onMidiChannelAftertouch(MidiInputDevice device, int cable, int channel, int pressure) {
	}

	@Override
	public void onMidiSystemCommonMessage(MidiInputDevice device, int cable, byte[] bytes) {
	}

	@Override
	public void onMidiSystemExclusive(MidiInputDevice device, int cable, byte[] systemExclusive) {
	}

	@Override
	public void onMidiMiscellaneousFunctionCodes(MidiInputDevice device, int runningStatus, int miscellaneous, int data1, int data2) {
	}

	@Override
	public void onMidiCableEvents(MidiInputDevice device, int runningStatus, int miscellaneous, int data1, int data2) {
	}

	@Override
	public void onMidiSingleByte(MidiInputDevice device, int cable, int byte1) {
	}
}
