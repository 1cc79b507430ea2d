/*
 * Tracks one finger: its position, its TouchPhase, an id and the screen size it was measured
 * against, and serialises them for TouchSet. It has the Externalisable method shapes without
 * implementing the interface, so TouchSet calls its read and write methods directly. The wire
 * order is x, y, width, height, phase, id.
 */
package com.dradavex.secondscreen.client.model;

import android.graphics.PointF;

import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class Touch {
	private PointF position = new PointF(0, 0);
	private TouchPhase phase;
	int touchId;
	private int screenWidth, screenHeight;

    public Touch() {
        // default constructor
    }

	public Touch(int touchId, float x, float y, int width, int height) {
		position.set(x, y);
		this.touchId = touchId;
		phase = TouchPhase.BEGAN;
		screenWidth = width;
		screenHeight = height;
	}

	public void moveTo(float x, float y) {
		// Unchanged coordinates keep the phase. A real move turns STATIONARY into MOVED, while
		// BEGAN stays BEGAN until something marks it stationary.
		if (position.x != x || position.y != y) {
			position.set(x, y);
			if (phase == TouchPhase.STATIONARY) {
				phase = TouchPhase.MOVED;
			}
		}
	}

	public TouchPhase getPhase() {
		return phase;
	}

	public void setPhase(TouchPhase phase) {
		this.phase = phase;
	}

	public void readExternal(Reader reader) {
		// Java evaluates arguments left to right, so x is read before y, matching writeExternal.
		position = new PointF(reader.readFloat(), reader.readFloat());
        screenWidth = reader.readShort();
        screenHeight = reader.readShort();
        phase = TouchPhase.fromInt(reader.readInt());
        touchId = reader.readInt();
	}

	public void writeExternal(Writer writer) {
		writer.writeFloat(position.x);
		writer.writeFloat(position.y);
		// Sizes are narrowed to short on the wire, so values above 32767 wrap.
		writer.writeShort((short) screenWidth);
		writer.writeShort((short) screenHeight);
		writer.writeInt(phase.getPhase());
		writer.writeInt(touchId);
	}

}
