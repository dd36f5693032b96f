/*
 * Keeps an XML box's raw bytes without parsing them; content length equals the byte count, and
 * writeBox writes the header, then the bytes.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * XML Box
 */
public class XMLBox extends Box {
	byte[] data;

	public XMLBox(byte[] data) {
		super(data.length, Signature.XML);
		this.data = data;
	}

	public XMLBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public XMLBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	XMLBox(long boxLength, long dataStartOffset, byte[] signature, RandomAccessInput ras) throws IOException {
		super(boxLength, dataStartOffset, signature, ras);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.XML);
	}

	protected void readData() throws IOException {
		long size = boxLength;
		// The whole boxLength is payload; it is checked against the bytes left in the input before
		// the array is allocated.
		if (size < 0 || size > rai.length() - rai.getFilePointer()) {
			throw new IOException("Invalid box length: " + boxLength);
		}
		this.data = new byte[(int) size];
		rai.readFully(data);
	}

	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.write(data);
	}

	/**
	 * Returns the internal array itself, so a caller's changes alter what writeBox emits.
	 */
	public byte[] getData() {
		return data;
	}
}
