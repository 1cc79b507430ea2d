/*
 * Reads the same sequence of values as BinaryReader, but from a Jackson token stream: each call
 * advances one token and converts it. An object is a JSON array holding the class id, then the
 * fields that the type reads back through this reader. IOExceptions and other failures are
 * rethrown unchecked as RuntimeException.
 */
package com.dradavex.secondscreen.client.io;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class JsonReader implements Reader {
	
	private final JsonParser parser;
	
	public JsonReader(final JsonParser parser) {
		this.parser = parser;		
	}

	@Override
	public boolean readBoolean() {
		try {
			parser.nextToken();
			return parser.getBooleanValue();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public short readShort() {
		try {
			parser.nextToken();
			return parser.getShortValue();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int readInt() {
		try {
			// A JSON null counts as 0.
			return parser.nextToken() == JsonToken.VALUE_NULL 
					? 0 
					: parser.getIntValue();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public long readUnsignedInt() {
		try {
			parser.nextToken();
			return parser.getLongValue();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public float readFloat() {
		try {
			parser.nextToken();
			return parser.getFloatValue();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public double readDouble() {
		try {
			parser.nextToken();
			return parser.getDoubleValue();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String readUTF() {
		try {
			parser.nextToken();
			// A JSON null, or a token with no scalar value, yields an empty string.
			return parser.getValueAsString("");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Externalisable readObject() {
		try {
			parser.nextToken();
			// These asserts run only with assertions enabled; otherwise a token that is not an
			// array goes undetected here.
			assert(parser.getCurrentToken() == JsonToken.START_ARRAY);
			final Externalisable instance = TypeRegistry.getInstance(readShort());
			instance.readExternal(this);
			// Consumes the closing bracket, so the next read starts after this object.
			parser.nextToken();
			assert(parser.getCurrentToken() == JsonToken.END_ARRAY);
			return instance;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public byte[] getBytes(int length) {
		try {
			// The length argument is ignored; Jackson decodes the token's binary content, such as
			// base64 text, at whatever length it has.
			parser.nextToken();
			return parser.getBinaryValue();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void close() throws IOException {
		parser.close();
	}
	
}
