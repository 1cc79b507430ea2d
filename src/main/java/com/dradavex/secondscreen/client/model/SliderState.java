/*
 * Serialises a slider's value, its id and whether it is held down as a float, an int and a boolean
 * under class id 25, in the same order for reading and writing.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class SliderState implements Externalisable {
	private static final short CLASS_ID = 25;
	public float value;
	public int sliderId;
	public boolean down;

	@Override
	public void readExternal(Reader reader) {
		value = reader.readFloat();
		sliderId = reader.readInt();
		down = reader.readBoolean();
	}

	@Override
	public void writeExternal(Writer writer) {
		writer.writeFloat(value);
		writer.writeInt(sliderId);
		writer.writeBoolean(down);
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}

}
