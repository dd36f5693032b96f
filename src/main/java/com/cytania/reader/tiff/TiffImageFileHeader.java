package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The 8-byte header of a TIFF file: byte order (II or MM), 42, offset of the first IFD.
 */
class TiffImageFileHeader {
	private int byteOrder;
	private long offset;

	TiffImageFileHeader(RandomAccessInput in) throws IOException {
		// The byte-order mark reads the same in either order, so it can be read before the order
		// is set.
		byteOrder = in.readUnsignedShort();
		if (byteOrder != RandomAccessInput.LITTLE_ENDIAN && byteOrder != RandomAccessInput.BIG_ENDIAN) {
			throw new IOException("Not a TIFF byte order: " + Integer.toHexString(byteOrder));
		}
		in.setByteOrder(byteOrder);
		// Skips the version field.
		in.readUnsignedShort();
		// The offset is an unsigned 32-bit value.
		offset = in.readInt() & 0xffffffffL;
	}

	int getByteOrder() {
		return byteOrder;
	}

	long getOffset() {
		return offset;
	}
}
