/*
 * Holds one slice of a larger byte set named by setId, read from the stream as the id, the slice's
 * start offset, its length and the whole set's size, followed by the bytes themselves.
 */
package com.dradavex.secondscreen.client.model;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class ByteChunk implements Externalisable {
	private static final short CLASS_ID = 14;
	public int startByte, chunkSize, totalSize;
	public String setId;
	public byte[] buffer;

	@Override
	public void readExternal(Reader reader) {
        setId = reader.readUTF();
        startByte = reader.readInt();
        chunkSize = reader.readInt();
        totalSize = reader.readInt();
        // chunkSize has to be read first because it sets how many bytes getBytes takes.
        buffer = reader.getBytes(chunkSize);
	}

	@Override
	public void writeExternal(Writer writer) {
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}

}
