package com.lorritix.piano.musicxml;

/**
 * The screen that plays a score; Stave calls it on every tick of the playback loop so it can click
 * on the beat.
 */
public interface MetronomePlay {

	void playMetronome();
}
