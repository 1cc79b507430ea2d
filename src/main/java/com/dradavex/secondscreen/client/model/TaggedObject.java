package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

final class TaggedObject {

	private TaggedObject() {
	}
	
	public static Object readTagged(Reader reader) {
		Object obj = null;
		// An unrecognised tag returns null after consuming only the tag, leaving any value bytes
		// after it unread.
		String tag = reader.readUTF();
		if ("@".equals(tag)) {
			obj = reader.readObject();
		} else if ("i".equals(tag)) {
			obj = reader.readInt();
		} else if ("I".equals(tag)) {
			obj = reader.readUnsignedInt();
		} else if ("s".equals(tag)) {
			obj = reader.readShort();
		} else if ("S".equals(tag)) {
			// Masks the signed short into the unsigned range 0 to 65535 as an Integer; for
			// example, -1 becomes 65535.
			obj = 0xFFFF & reader.readShort();
		} else if ("f".equals(tag)) {
			obj = reader.readFloat();
		} else if ("d".equals(tag)) {
			obj = reader.readDouble();
		} else if ("B".equals(tag)) {
			obj = reader.readBoolean();
		} else if ("*".equals(tag)) {
			obj = reader.readUTF();
		}
		return obj;
	}

	public static void writeTagged(Object val, Writer writer) {
		// The checks run in this order. A value of any other type, including null, writes nothing
		// at all, not even a tag.
		if (val instanceof Externalisable) {
			writer.writeUTF("@");
			writer.writeObject((Externalisable) val);
		} else if (val instanceof String) {
			writer.writeUTF("*");
			writer.writeUTF((String) val);
		} else if (val instanceof Boolean) {
			writer.writeUTF("B");
			writer.writeBoolean((Boolean) val);
		} else if (val instanceof Integer) {
			writer.writeUTF("i");
			writer.writeInt((Integer) val);
		} else if (val instanceof Long) {
			writer.writeUTF("I");
			writer.writeUnsignedInt((Long) val);
		} else if (val instanceof Float) {
			writer.writeUTF("f");
			writer.writeFloat((Float) val);
		} else if (val instanceof Double) {
			writer.writeUTF("d");
			writer.writeDouble((Double) val);
		} else if (val instanceof Short) {
			writer.writeUTF("s");
			writer.writeShort((Short) val);
		}
	}
}
