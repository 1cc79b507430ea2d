package com.lorritix.piano.musicxml.att;

/**
 * A repeated section ("repeat") or the score's Fine / D.C. / D.S. / Coda marks ("Fine"), as score
 * times. Playback jumps back to startTime on reaching endTime while end is set, and from
 * oneHouseTime (the first ending, or "To Coda") on to towHouseTime on the second pass.
 */
public class Repeat {
	public String name = "";
	/** A repeat whose backward barline was read; for "Fine", the mark is in force. */
	public boolean start = false;
	/** Armed: the next arrival at endTime jumps back. */
	public boolean end = false;
	public float startTime = 0;
	public int endTime = 0;
	/** Where playback stops on the pass after the jump back. */
	public int fineTime = 0;
	public int oneHouseTime = 0;
	public float towHouseTime = 0;
}
