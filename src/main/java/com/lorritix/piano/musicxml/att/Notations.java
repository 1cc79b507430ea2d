package com.lorritix.piano.musicxml.att;

/**
 * One notation of a note: a slur (type start/stop, orientation over/under) or an articulation such
 * as staccato or fermata, with the sign it is drawn with as its type.
 */
public class Notations {
	private String name = "";
	private String type = "";
	private String orientation;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
}
