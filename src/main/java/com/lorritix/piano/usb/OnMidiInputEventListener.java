package com.lorritix.piano.usb;

/**
 * One callback per USB MIDI message type; an implementation has to provide every method, since
 * none has a default body. The annotation only silences warnings about members and parameters an
 * implementation leaves unused. Channel callbacks report the cable and channel separately, each
 * 0..15 (four bits). NRPN method, object and value are 14-bit numbers, 0..16383, so an MSB and LSB
 * pair combines as msb * 128 + lsb: MSB 1 with LSB 0 gives 128. RPN instead reports the index as
 * separate msb and lsb arguments and combines only the value. The miscellaneous-function and
 * cable-event callbacks take a running status plus up to three data bytes and no cable number.
 */
@SuppressWarnings({"UnusedParameters", "unused"})
public interface OnMidiInputEventListener {
    /* Channel event definitions */

    /**
     * Control change (0xb) midi event callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param function      MIDI control change function (0..127)
     * @param value         function parameter (0..127)
     */
    void onMidiControlChange(MidiInputDevice device, int cable, int channel, int function, int value);

    /**
     * Non-Registered Parameter Number (NRPN) midi event callback.
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param method        device-/producer-specific method to be called (0..16383)
     * @param object        device-/producer-specific object to apply the method to (0..16383)
     * @param value         value to assign to the selected object (0..16383)
     */
    void onMidiNRPNReceived(MidiInputDevice device, int cable, int channel, int method, int object, int value);

    /**
     * Registered Parameter Number (RPN) midi event callback.
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param msb           most significant byte of the RPN index
     * @param lsb           least significant byte of the RPN index
     * @param value         value to assign to the selected parameter (0..16383)
     */
    void onMidiRPNReceived(MidiInputDevice device, int cable, int channel, int msb, int lsb, int value);

    /**
     * Note off midi event callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param note          affected midi note number (0..127)
     * @param velocity      midi note velocity (0..127)
     */
    void onMidiNoteOff(MidiInputDevice device, int cable, int channel, int note, int velocity);

    /**
     * Note on midi event callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param note          affected midi note number (0..127)
     * @param velocity      midi note velocity (0..127)
     */
    void onMidiNoteOn(MidiInputDevice device, int cable, int channel, int note, int velocity);

    /**
     * Pitch wheel midi event callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param pitch         channel pitch
     */
    void onMidiPitchWheel(MidiInputDevice device, int cable, int channel, int pitch);

    /**
     * Polyphonic aftertouch (poly-pressure, 0xa) midi event callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param note          pressured midi note number (0..127)
     * @param pressure      pressure value (0..127)
     */
    void onMidiPolyphonicAftertouch(MidiInputDevice device, int cable, int channel, int note, int pressure);

    /**
     * Program change midi event callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param program       new program number (0..127)
     */
    void onMidiProgramChange(MidiInputDevice device, int cable, int channel, int program);

    /**
     * Channel aftertouch (channel-pressure, 0xd) midi event callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param channel       midi channel number (0..15)
     * @param pressure      pressure value (0..127)
     */
    void onMidiChannelAftertouch(MidiInputDevice device, int cable, int channel, int pressure);

    /* System event definitions */

    /**
     * System common (0xf) message callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param bytes         system common message bytes
     */
    void onMidiSystemCommonMessage(MidiInputDevice device, int cable, byte[] bytes);

    /**
     * System exclusive (SysEx; 0xf0..0xf7) message callback
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param systemExclusive system exclusive bytes received
     */
    void onMidiSystemExclusive(MidiInputDevice device, int cable, byte[] systemExclusive);

    /**
     * Miscellaneous function codes events callback
     *
     * @param device        the originating device (never null)
     * @param runningStatus running status indicator/marker/selector
     * @param miscellaneous floating bytes #0 (1..3)
     */
    void onMidiMiscellaneousFunctionCodes(MidiInputDevice device, int runningStatus, int miscellaneous, int data1, int data2);

    /**
     * Cable events callback
     *
     * @param device        the originating device (never null)
     * @param runningStatus running status indicator/marker/selector
     * @param miscellaneous floating bytes #1 (1..3)
     */
    void onMidiCableEvents(MidiInputDevice device, int runningStatus, int miscellaneous, int data1, int data2);

    /**
     * General single byte event callback.
     *
     * @param device        the originating device (never null)
     * @param cable         logical midi cable number (0..15)
     * @param byte1         first byte of the MIDI event
     */
    void onMidiSingleByte(MidiInputDevice device, int cable, int byte1);
}
