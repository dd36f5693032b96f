/*
 * Holds a 16-byte UUID followed by an opaque payload. Content length is 16 plus the payload
 * length. readData reads the UUID, then sizes the payload from boxLength. writeBox writes both
 * back after the header.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * UUID Box
 */
public class UUIDBox extends Box {
	byte[] uuid;
	byte[] data;

	public UUIDBox(byte[] uuid, byte[] data) {
		super(16 + data.length, Signature.UUID);
		this.uuid = uuid;
		this.data = data;
	}

	public UUIDBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public UUIDBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	UUIDBox(long boxLength, long dataStartOffset, byte[] signature, RandomAccessInput ras) throws IOException {
		super(boxLength, dataStartOffset, signature, ras);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.UUID);
	}

	protected void readData() throws IOException {
		uuid = new byte[16];
		rai.readFully(uuid);
		// Payload is whatever follows the UUID; for example boxLength 116 leaves 100 payload
		// bytes.
		long size = (long) boxLength - 16;
		// Rejects lengths shorter than the UUID or running past the end of input before the array
		// is allocated.
		if (size < 0 || size > rai.length() - rai.getFilePointer()) {
			throw new IOException("Invalid box length: " + boxLength);
		}
		data = new byte[(int) size];
		rai.readFully(data);
	}

	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.write(uuid);
		out.write(data);
	}

	/**
	 * Returns the internal array itself, so a caller's changes alter what writeBox emits.
	 */
	public byte[] getData() {
		return data;
	}
}
