/*
 * Writes values as a Jackson JSON stream in the order the Reader methods expect, so a JsonReader
 * over the output reads them back. Scalars become JSON numbers, booleans and strings. An object
 * becomes an array of its class id followed by whatever its writeExternal emits through this
 * writer. IOExceptions are rethrown unchecked.
 */
package com.dradavex.secondscreen.client.io;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.OutputStream;

public class JsonWriter implements Writer {
	
	private JsonGenerator generator;
	
	public JsonWriter(final OutputStream stream, final JsonFactory factory) throws IOException {
		generator = factory.createGenerator(stream);
	}

	@Override
	public void writeBoolean(boolean value) {
		try {
			generator.writeBoolean(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void writeShort(short value) {
		try {
			generator.writeNumber(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void writeInt(int value) {
		try {
			generator.writeNumber(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}		
	}

	@Override
	public void writeUnsignedInt(long value) {
		try {
			generator.writeNumber(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}		
	}

	@Override
	public void writeFloat(float value) {
		try {
			generator.writeNumber(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void writeDouble(double value) {
		try {
			generator.writeNumber(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void writeUTF(String value) {
		try {
			// A null string is written as JSON null, which JsonReader.readUTF returns as an empty
			// string.
			generator.writeString(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void writeObject(Externalisable value) {
		try {
			// Packets also go through this method, as an array starting with class id 0, without
			// the size prefix BinaryWriter adds.
			generator.writeStartArray();
			generator.writeNumber(value.getClassId());
			value.writeExternal(this);
			generator.writeEndArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}	
	}
	
	public void close() {
		try {
			// Closing the generator flushes buffered output; until then the stream may be
			// incomplete.
			generator.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
}
