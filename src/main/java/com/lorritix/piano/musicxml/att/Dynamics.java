package com.lorritix.piano.musicxml.att;

/**
 * A dynamics mark (p, mf, ff...) of a measure: its type and its default-x / default-y offsets in
 * tenths.
 */
public class Dynamics {
	private int x = 0;
	private int y = 0;
	private String type = "";

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setType(String type) {
		this.type = type;
	}
}
