/*
 * Serialises the two axes of a directional pad as shorts, horizontal then vertical, under class id
 * 24, in the same order for reading and writing.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class DpadState implements Externalisable {
	private static final short CLASS_ID = 24;
	public short horizontal;
	public short vertical;

	@Override
	public void readExternal(Reader reader) {
		horizontal = reader.readShort();
		vertical = reader.readShort();
	}

	@Override
	public void writeExternal(Writer writer) {
		writer.writeShort(horizontal);
		writer.writeShort(vertical);
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}
}
