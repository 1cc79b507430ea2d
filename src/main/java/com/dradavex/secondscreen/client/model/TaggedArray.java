/*
 * Serialises an array of mixed values as a short count followed by each element in TaggedObject's
 * tagged form, under class id 21.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

import java.util.ArrayList;
import java.util.List;

public class TaggedArray implements Externalisable {
	/**
	 * Shared empty default, so an instance that was never read writes a count of 0.
	 */
	private static final Object[] EMPTY_VALUES = new Object[0];
	private static final short CLASS_ID = 21;
	public Object[] values = EMPTY_VALUES;

	@Override
	public void readExternal(Reader reader) {
		// The count is a signed short, so a negative value reads as no elements.
		short count = reader.readShort();
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < count; ++i) {
			list.add(TaggedObject.readTagged(reader));
		}
		values = list.toArray();
	}

	@Override
	public void writeExternal(Writer writer) {
		// The length is narrowed to short, so only arrays of up to 32767 elements keep a correct
		// count.
		writer.writeShort((short) values.length);
		for (Object value : values) {
			TaggedObject.writeTagged(value, writer);
		}
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}
}
