/*
 * Pairs a UUID list box with a data entry URL box; content length is the sum of both children's
 * lengths, and reading and writing both go list first, URL second.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * UUIDInfoBox<br>
 * Holds a UUID List box and a Data Entry URL box
 */
public class UUIDInfoBox extends Box {
	UUIDListBox uuidList;
	DataEntryURLBox dataEntryUrl;

	public UUIDInfoBox(UUIDListBox uuidList, DataEntryURLBox dataEntryUrl) {
		// Both arguments must be non-null, since getLength is called on each.
		super(uuidList.getLength() + dataEntryUrl.getLength(), Signature.UUID_INFO);
		this.uuidList = uuidList;
		this.dataEntryUrl = dataEntryUrl;
	}

	public UUIDInfoBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public UUIDInfoBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	UUIDInfoBox(long boxLength, long dataStartOffset, byte[] signature, RandomAccessInput ras) throws IOException {
		super(boxLength, dataStartOffset, signature, ras);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.UUID_INFO);
	}

	protected void readData() throws IOException {
		// Both children parse from the same input in sequence, so this order must match
		// writeBox's.
		uuidList = new UUIDListBox(rai);
		dataEntryUrl = new DataEntryURLBox(rai);
	}

	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		uuidList.writeBox(out);
		dataEntryUrl.writeBox(out);
	}

}
