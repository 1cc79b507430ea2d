package com.lorritix.piano.midifile;

/**
 * Told each note message of the MIDI file as MidiPlayer sounds it, packed as
 * status | key << 8 | velocity << 16 (note on 0x9n, note off 0x8n).
 */
public interface EventListen {

	void eventMidi(int data);
}
