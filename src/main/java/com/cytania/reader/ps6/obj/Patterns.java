/*
 * Parses a block whose body is a run of length-prefixed pattern records and writes them back in
 * the same order. Each Pattern reads a fixed 20-byte header, then a name of nameLength bytes, then
 * the rest of its declared length as opaque data. The PsdObject constructor then seeks to the end
 * of the block, whatever number of bytes the records used.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.util.Vector;

import java.io.DataOutput;
import java.io.IOException;

public class Patterns extends PsdObject {
	public static final String KEY;
	static {
		char[] CHARS = "".toCharArray();
		char[] ENCRYPT_CHARS = ")u9C\u0010".toCharArray();
		for (int i = 0; i < CHARS.length; i++) {
			CHARS[i] ^= ENCRYPT_CHARS[i % ENCRYPT_CHARS.length];
		}
		KEY = new String(CHARS).intern();
	}

	Vector patterns;

	public Patterns(RandomAccessInput in) throws IOException {
		super(in);
	}

	protected void readBody() throws IOException {
		// runs in the super constructor, before field initializers
		patterns = new Vector();
		int count = 0;
		// a non-zero mode always reads the first pattern
		boolean skipCheck = mode != 0;
		// count adds up each record's declared length and is checked before each read. With
		// bodyLength 100 and two 60-byte records, the first gives count 60, which is under 100, so
		// the second is read and count reaches 120, ending the loop.
		while (skipCheck || count < bodyLength) {
			skipCheck = false;
			Pattern pattern = new Pattern(ro);
			patterns.add(pattern);
			count += pattern.getLength();
		}
	}

	@Override
	protected void writeBody(DataOutput out) throws IOException {
		// a non-zero mode always writes the first pattern
		for (int i = 0; i < patterns.size() || i == 0 && mode != 0; i++) {
			Pattern pattern = (Pattern) patterns.elementAt(i);
			pattern.write(out);
		}
	}

	public static class Pattern {

		int length;
		int version;
		int colorMode;
		short[] point;
		int nameLength;
		String name;
		byte[] data;

		public Pattern(RandomAccessInput in) throws IOException {
			length = in.readInt();
			version = in.readInt();
			colorMode = in.readInt();
			point = new short[2];
			ReadUtil.readFully(in, point);
			nameLength = in.readInt();
			byte[] bytes = new byte[nameLength];
			in.readFully(bytes);
			// ISO-8859-1 maps each byte to exactly one char, so write() re-encodes the name to the
			// same bytes.
			name = new String(bytes, "ISO-8859-1");
			// length includes its own 4-byte field, so data is what is left after the 20 header
			// bytes and the name. For example, a 56-byte record with a 12-byte name leaves 24 data
			// bytes.
			data = new byte[length - 20 - nameLength];
			in.readFully(data);
		}

		void write(DataOutput out) throws IOException {
			out.writeInt(length);
			out.writeInt(version);
			out.writeInt(colorMode);
			out.writeShort(point[0]);
			out.writeShort(point[1]);
			out.writeInt(nameLength);
			// The name is written with no padding, so it must still encode to exactly nameLength
			// bytes for the record's length to stay consistent.
			out.write(name.getBytes("ISO-8859-1"));
			out.write(data);
		}

		public int getLength() {
			return length;
		}

		public int getVersion() {
			return version;
		}

		public int getColorMode() {
			return colorMode;
		}

		public short[] getPoint() {
			return point;
		}

		public int getNameLength() {
			return nameLength;
		}

		public String getName() {
			return name;
		}

		public byte[] getData() {
			return data;
		}
	}
}
