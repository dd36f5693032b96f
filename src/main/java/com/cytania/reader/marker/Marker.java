package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Marker segment of a JPEG (or JPEG 2000) code stream: FF, tag and, unless the
 * marker stands alone, a two byte length that counts itself and the data.
 */
public class Marker {
	protected int tag;
	/**
	 * Length field of the segment, without the FF and tag bytes
	 */
	protected int length;
	/**
	 * Offset of the FF byte
	 */
	protected long offset;
	protected RandomAccessInput ro;

	public Marker() {
	}

	public Marker(int tag, int length) {
		this.tag = tag;
		this.length = length;
	}

	public Marker(RandomAccessInput ro) throws IOException {
		this(ro, ro.getFilePointer());
	}

	/**
	 * Reads FF, tag and length at offset; the pointer is left on the data.
	 */
	public Marker(RandomAccessInput ro, long offset) throws IOException {
		this.ro = ro;
		this.offset = offset;
		ro.seek(offset);
		// Skips the FF byte; the tag follows it.
		ro.read();
		tag = ro.read();
		// isEmpty runs here, inside the superclass constructor, so an override must not use
		// subclass fields. Standalone markers keep length 0.
		if (!isEmpty()) {
			length = ro.readUnsignedShort();
		}
	}

	/**
	 * Reads the data of the segment
	 */
	public void readMarker() throws IOException {
	}

	/**
	 * Writes the segment: the bytes it was read from or, for a new marker,
	 * what {@link #writeMarker0(DataOutput)} makes.
	 */
	public void writeMarker(DataOutput out) throws IOException {
		// A marker built in memory has no input, so writeMarker0 makes its bytes.
		if (ro == null) {
			writeMarker0(out);
			return;
		}
		// The length counts itself but not FF and tag: a length of 16 copies 18 bytes. A
		// standalone marker is 2 bytes.
		byte[] b = new byte[isEmpty() ? 2 : length + 2];
		ro.seek(offset);
		ro.readFully(b);
		out.write(b);
	}

	protected void writeMarker0(DataOutput out) throws IOException {
	}

	/**
	 * @return true for a marker without length and data
	 */
	protected boolean isEmpty() {
		return false;
	}

	public String getName() {
		return "";
	}

	public int getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}

	public long getOffset() {
		return offset;
	}

	public String toString() {
		return getName() + ' ' + Integer.toHexString(tag) + ' ' + offset + ' ' + length;
	}
}
