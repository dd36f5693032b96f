package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

/**
 * One entry of an image file directory: tag, field type, count and the value, which
 * stands in the entry when it takes four bytes or less and at <code>valueOffset</code>
 * otherwise. Values are decoded in the byte order of the file.
 */
public class IFDEntry implements TiffConstants {
	int tag;
	int type;
	int count;
	/**
	 * name of the field type
	 */
	String valueType;
	/**
	 * the value field: offset of the value, or the value itself when it fits
	 */
	long valueOffset;
	int byteOrder;
	/**
	 * category of the directory the entry stands in, null for a top level one
	 */
	String category;

	/**
	 * the strips whose offsets this entry holds, laid out when the directory is written
	 */
	Blob[] strips;

	private byte[] data;
	private RandomAccessInput in;

	/**
	 * Only types inside TYPE_SIZES are accepted. count counts whole values, so trailing bytes
	 * short of a value are not counted: 5 bytes of SHORT give count 2.
	 */
	public IFDEntry(int tag, int type, int byteOrder, byte[] rawData) throws IOException {
		if (type <= 0 || type >= TYPE_SIZES.length) {
			throw new IOException("Invalid field type: " + type);
		}
		this.tag = tag;
		this.type = type;
		this.byteOrder = byteOrder;
		this.data = rawData;
		count = rawData.length / TYPE_SIZES[type];
		valueType = TYPES[type];
		// A value of four bytes or less is also kept as valueOffset, zero-padded to four bytes.
		// Larger values keep offset 0 until they are laid out.
		if (rawData.length <= 4) {
			byte[] b = new byte[4];
			System.arraycopy(rawData, 0, b, 0, rawData.length);
			valueOffset = inlineValue(b);
		}
	}

	/**
	 * Reads the entry at the current position of <code>in</code>.
	 */
	IFDEntry(RandomAccessInput in, int byteOrder, String category) throws IOException {
		this.in = in;
		this.byteOrder = byteOrder;
		this.category = category;
		// Entry layout: tag 2 bytes, type 2, count 4, value or offset 4.
		byte[] b = new byte[12];
		in.readFully(b);
		tag = (int) toLong(b, 0, 2);
		type = (int) toLong(b, 2, 2);
		count = (int) toLong(b, 4, 4);
		// An unknown type gets an empty name instead of an exception. Its size is -1, so
		// getRawValue fails later.
		valueType = type > 0 && type < TYPES.length ? TYPES[type] : "";
		byte[] field = new byte[4];
		System.arraycopy(b, 8, field, 0, 4);
		long size = getSize();
		if (size >= 0 && size <= 4) {
			data = new byte[(int) size];
			System.arraycopy(field, 0, data, 0, data.length);
			valueOffset = inlineValue(field);
		} else {
			// The value lies elsewhere and is read only on the first getRawValue.
			valueOffset = toLong(field, 0, 4);
		}
	}

	/**
	 * @return the inline value field: a single value is that value, single-byte types
	 *         keep their bytes in order, a single SHORT is its value, other types the four bytes in file order
	 */
	private long inlineValue(byte[] field) {
		switch (type) {
		// Single-byte types with count above 1 are packed first byte highest in either byte order:
		// bytes 1, 2, 3, 4 give 0x01020304.
		case BYTE:
		case ASCII:
		case SBYTE:
		case UNDEFINED:
			if (count == 1) {
				return field[0] & 0xff;
			}
			return ((field[0] & 0xffL) << 24) | ((field[1] & 0xff) << 16) | ((field[2] & 0xff) << 8) | (field[3] & 0xff);
		case SHORT:
		case SSHORT:
			// Two SHORTs fall through and are read as one 4-byte number in file order.
			if (count == 1) {
				return toLong(field, 0, 2);
			}
		default:
			return toLong(field, 0, 4);
		}
	}

	/**
	 * @return bytes of the value, -1 for an unknown type
	 */
	long getSize() {
		// A count above Integer.MAX_VALUE became negative when cast in the reading constructor, so
		// it counts as invalid here.
		if (type <= 0 || type >= TYPE_SIZES.length || count < 0) {
			return -1;
		}
		// The long product avoids overflow: 2^30 LONGs give 4 GiB, not a wrapped int.
		return (long) TYPE_SIZES[type] * count;
	}

	private long toLong(byte[] b, int off, int len) {
		long v = 0;
		for (int i = 0; i < len; i++) {
			// Little endian takes bytes from the high end: 0x01, 0x02 give 0x0201, big endian
			// gives 0x0102.
			int k = byteOrder == RandomAccessInput.LITTLE_ENDIAN ? off + len - 1 - i : off + i;
			v = (v << 8) | (b[k] & 0xff);
		}
		return v;
	}

	public int getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public long getValueOffset() {
		return valueOffset;
	}

	public IFDEntryMeta getEntryMeta() {
		if (category != null) {
			return IFDEntryMeta.getMeta(category, tag);
		}
		return IFDEntryMeta.getMeta(tag);
	}

	/**
	 * @return the bytes of the value, as they stand in the file
	 */
	public byte[] getRawValue() throws IOException {
		if (data == null) {
			long size = getSize();
			// The bounds are checked before allocating, so a bad offset or count fails without
			// reading. The read moves the shared stream, and its result is cached.
			if (size < 0 || valueOffset + size > in.length()) {
				throw new IOException("Invalid entry value: tag " + tag + ", offset " + valueOffset + ", count " + count);
			}
			byte[] b = new byte[(int) size];
			in.seek(valueOffset);
			in.readFully(b);
			data = b;
		}
		return data;
	}

	/**
	 * @return the value by field type: String for ASCII, byte[] for BYTE, SBYTE and
	 *         UNDEFINED, short[] for SHORT and SSHORT, int[] for LONG, SLONG and IFD,
	 *         int[] numerator and denominator pairs for RATIONAL and SRATIONAL, float[]
	 *         and double[] for FLOAT and DOUBLE
	 */
	public Object getValue() throws IOException {
		byte[] b = getRawValue();
		switch (type) {
		case ASCII: {
			int len = b.length;
			// Trailing NULs are stripped. ISO-8859-1 maps each byte to one char.
			while (len > 0 && b[len - 1] == 0) {
				len--;
			}
			return new String(b, 0, len, "ISO-8859-1");
		}
		case SHORT:
		case SSHORT: {
			short[] s = new short[b.length / 2];
			for (int i = 0; i < s.length; i++) {
				// SHORT values above 32767 come out negative. Mask with 0xffff to get the unsigned
				// value.
				s[i] = (short) toLong(b, i * 2, 2);
			}
			return s;
		}
		case LONG:
		case SLONG:
		case IFD:
		case RATIONAL:
		case SRATIONAL: {
			// Rationals come as pairs: 72/1 gives {72, 1}.
			int[] v = new int[b.length / 4];
			for (int i = 0; i < v.length; i++) {
				v[i] = (int) toLong(b, i * 4, 4);
			}
			return v;
		}
		case FLOAT: {
			float[] f = new float[b.length / 4];
			for (int i = 0; i < f.length; i++) {
				f[i] = Float.intBitsToFloat((int) toLong(b, i * 4, 4));
			}
			return f;
		}
		case DOUBLE: {
			double[] d = new double[b.length / 8];
			for (int i = 0; i < d.length; i++) {
				d[i] = Double.longBitsToDouble(toLong(b, i * 8, 8));
			}
			return d;
		}
		default:
			return b;
		}
	}

	/**
	 * @return the value as unsigned integers, one per value (SHORT, LONG, BYTE)
	 */
	long[] getLongs() throws IOException {
		byte[] b = getRawValue();
		// Unsigned values of the type's size. For RATIONAL, numerators and denominators alternate.
		int size = TYPE_SIZES[type];
		long[] v = new long[b.length / size];
		for (int i = 0; i < v.length; i++) {
			v[i] = toLong(b, i * size, size);
		}
		return v;
	}

	/**
	 * @return the description of a single coded value, "" if there is none
	 */
	public String getDescription() {
		IFDEntryMeta meta = getEntryMeta();
		// Only a single SHORT, LONG or BYTE is inline, so valueOffset holds the value itself.
		if (count != 1 || (type != SHORT && type != LONG && type != BYTE)
				|| (meta.bitField == null && meta.possibleValues.length == 0)) {
			return "";
		}
		return meta.getDesription((int) valueOffset).trim();
	}

	/**
	 * Identity is the tag alone. That is what lets Vector.remove replace an entry of the same tag.
	 */
	public int hashCode() {
		return tag;
	}

	public boolean equals(Object o) {
		return o instanceof IFDEntry && ((IFDEntry) o).tag == tag;
	}

	public String toString() {
		return getEntryMeta().toString(this);
	}
}
