/*
 * Represents a shake event with no data, under class id 13.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class Shake implements Externalisable {
	private static final short CLASS_ID = 13;

	@Override
	public void readExternal(Reader reader) {
	}

	@Override
	public void writeExternal(Writer writer) {
		// The body is a single zero int, and readExternal reads nothing back.
		writer.writeInt(0); // dummy
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}

}
