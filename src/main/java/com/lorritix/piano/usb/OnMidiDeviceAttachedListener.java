package com.lorritix.piano.usb;

import android.hardware.usb.UsbDevice;

/**
 * Listener for MIDI device attached events
 */
public interface OnMidiDeviceAttachedListener {
    /**
     * Device attached event handler
     *
     * @param usbDevice USB device abstraction
     * @deprecated use {@link #onMidiInputDeviceAttached(MidiInputDevice)} and
     *             {@link #onMidiOutputDeviceAttached(MidiOutputDevice)} instead
     */
    @Deprecated
    void onDeviceAttached(UsbDevice usbDevice);

    /**
     * Invoked as soon as a USB MIDI device that can generate MIDI data is attached and has been
     * initalized.
     *
     * @param usbMidiInputDevice USB MIDI device abstraction
     */
    void onMidiInputDeviceAttached(MidiInputDevice usbMidiInputDevice);

    /**
     * Invoked as soon as a USB MIDI device that can receive MIDI data is attached and has been
     * initalized.
     *
     * @param usbMidiOutputDevice USB MIDI device abstraction
     */
    void onMidiOutputDeviceAttached(MidiOutputDevice usbMidiOutputDevice);
}
