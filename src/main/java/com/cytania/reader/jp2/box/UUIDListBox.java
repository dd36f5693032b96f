/*
 * Stores a 2-byte count followed by that many 16-byte UUIDs; the field constructor sizes content
 * as 2 + 16 per UUID, so 3 UUIDs give 50 bytes.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * UUID List box<br>
 * Superbox: UUID Info box
 */
public class UUIDListBox extends Box {
	short uuidCount;
	byte[][] uuids;

	public UUIDListBox(short uuidCount, byte[][] uuids) {
		// two bytes for the count, 16 bytes per UUID
		super(2 + 16 * uuidCount, Signature.UUID_LIST);
		this.uuidCount = uuidCount;
		this.uuids = uuids;
	}

	public UUIDListBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public UUIDListBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	UUIDListBox(long boxLength, long dataStartOffset, byte[] signature, RandomAccessInput ras) throws IOException {
		super(boxLength, dataStartOffset, signature, ras);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.UUID_LIST);
	}

	protected void readData() throws IOException {
		// The count is a signed short; a negative value makes the array allocation throw.
		uuidCount = rai.readShort();
		uuids = new byte[uuidCount][16];
		for (byte[] uuid : uuids) {
			rai.readFully(uuid);
		}
	}

	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeShort(uuidCount);
		// The stored count is written but the loop runs over the array, so the two must agree for
		// the output to parse back.
		for (byte[] uuid : uuids) {
			out.write(uuid);
		}
	}
}
