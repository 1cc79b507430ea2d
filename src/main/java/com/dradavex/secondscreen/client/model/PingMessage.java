/*
 * Serialises a uid string followed by an address object under class id 11, in the same order for
 * reading and writing.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.device.Address;
import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class PingMessage implements Externalisable {
	private static final short CLASS_ID = 11;
	private String uid;
	private Address address;

	public PingMessage() {
	}

	/**
	 * Leaves uid null, since only readExternal ever assigns it.
	 */
	public PingMessage(Address address) {
		this.address = address;
	}

	@Override
	public void readExternal(Reader reader) {
		uid = reader.readUTF();
		address = (Address) reader.readObject();
	}

	@Override
	public void writeExternal(Writer writer) {
		writer.writeUTF(uid);
		writer.writeObject(address);
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}

}
