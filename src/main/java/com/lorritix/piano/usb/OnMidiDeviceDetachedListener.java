package com.lorritix.piano.usb;

import android.hardware.usb.UsbDevice;

/**
 * Listener for MIDI device detached events
 */
public interface OnMidiDeviceDetachedListener {
    /**
     * Device detached event handler
     *
     * @param usbDevice USB device abstraction
     * @deprecated use {@link #onMidiInputDeviceDetached(MidiInputDevice)} and
     *             {@link #onMidiOutputDeviceDetached(MidiOutputDevice)} instead
     */
    @Deprecated
    void onDeviceDetached(UsbDevice usbDevice);

    /**
     * Invoked as soon as a previously attached USB MIDI device that could generate MIDI data gets
     * detached.
     *
     * @param usbMidiInputDevice USB MIDI device abstraction
     */
    void onMidiInputDeviceDetached(MidiInputDevice usbMidiInputDevice);

    /**
     * Invoked as soon as a previously attached USB MIDI device that could receive MIDI data gets
     * detached.
     *
     * @param usbMidiOutputDevice USB MIDI device abstraction
     */
    void onMidiOutputDeviceDetached(MidiOutputDevice usbMidiOutputDevice);
}
