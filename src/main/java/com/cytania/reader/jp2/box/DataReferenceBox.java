/*
 * Holds a 16-bit entry count followed by that many URL entry boxes. Reading parses each entry from
 * where the previous one left the input, and writing emits header, count, then each entry's own
 * bytes.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Data Reference box contains a list of all data references for the presentation.
 */
public class DataReferenceBox extends Box {
	short entryCount;
	
	DataEntryURLBox[] entries;
	
	public DataReferenceBox(DataEntryURLBox[] entries) {
		super(2 + length(entries), Signature.DATA_REFERENCE);
		this.entries = entries;
		// The cast keeps only the low 16 bits of the array length.
		entryCount = (short) entries.length;
	}

	public DataReferenceBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public DataReferenceBox(RandomAccessInput rai, long offset) throws IOException {
		super(rai, offset);
	}

	DataReferenceBox(long boxLength, long offset, byte[] signature, RandomAccessInput rai) throws IOException {
		super(boxLength, offset, signature, rai);
	}
	
	protected void checkSignature() throws IOException {
		assertEquals(Signature.DATA_REFERENCE);
	}
	
    protected void readData() throws IOException {
    	entryCount = rai.readShort();
    	// Masking treats the count as unsigned, so a stored 0xFFFF gives 65535 entries, not -1.
    	entries = new DataEntryURLBox[entryCount & 0xffff];
    	for (int i = 0; i < entries.length; i++) {
			entries[i] = new DataEntryURLBox(rai);
		}
    }
    
	@Override
	public void writeBox(DataOutput dos) throws IOException {
		writeHeader(dos);
		dos.writeShort(entryCount);
		for (int i = 0; i < entries.length; i++) {
			entries[i].writeBox(dos);
		}
	}
}
