package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * APP2 segment with a chunk of an ICC profile (ICC.1, annex B.4): identifier,
 * sequence number, chunk count and the chunk.
 */
public class ICCApp2 extends Marker {
	/**
	 * Identifier of the segment, from the ICC specification
	 */
	static final byte[] ICC_ID = {'I', 'C', 'C', '_', 'P', 'R', 'O', 'F', 'I', 'L', 'E', 0};

	int sequenceNumber;
	byte[] data;

	public ICCApp2(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	static boolean isICC(RandomAccessInput ro, long offset) throws IOException {
		ro.seek(offset + 2);
		// The length counts its own 2 bytes, so it needs 2 more for the identifier and 2 for the
		// sequence and count bytes: at least 16.
		if (ro.readUnsignedShort() < ICC_ID.length + 4) {
			return false;
		}
		for (int i = 0; i < ICC_ID.length; i++) {
			if (ro.read() != ICC_ID[i]) {
				return false;
			}
		}
		return true;
	}

	public void readMarker() throws IOException {
		ro.seek(offset + 4 + ICC_ID.length);
		sequenceNumber = ro.readUnsignedByte();
		// The chunk count is read past and not kept.
		ro.readUnsignedByte();
		// The chunk is the rest of the segment. For example, length 1000 gives 1000 - 2 - 12 - 2 =
		// 984 bytes.
		data = new byte[length - 2 - ICC_ID.length - 2];
		ro.readFully(data);
	}

	/**
	 * @return number of the chunk, from 1
	 */
	public int getMarkerSequenceNumber() {
		return sequenceNumber;
	}

	public byte[] getData() {
		return data;
	}
}
