/*
 * Wraps one value of any supported kind so it can travel as an object with class id 3, leaving the
 * typed encoding to TaggedObject.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class Parameter implements Externalisable {
	private static final short CLASS_ID = 3;

	private Object val;

	public Parameter() {
	}

	Parameter(Object val) {
		this.val = val;
	}

	public Object getValue() {
		return val;
	}

	/**
	 * Package-private; Invoke reuses one instance by swapping its value between writes.
	 */
	void setValue(Object value) {
		val = value;
	}

	public void readExternal(Reader reader) {
		// A tag that readTagged does not recognise leaves val null.
		val = TaggedObject.readTagged(reader);
	}

	public void writeExternal(Writer writer) {
		TaggedObject.writeTagged(val, writer);
	}

	public short getClassId() {
		return CLASS_ID;
	}

	@Override
	public String toString() {
		return "Parameter[" + val + "]";
	}

}
