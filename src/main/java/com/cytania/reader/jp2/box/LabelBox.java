/*
 * Text label box whose data is the label encoded with the charset named by charsetName. The length
 * passed to the base constructor is the encoded byte count. For that reason, constructing, reading
 * and writing all use the same charset, so the header length matches the bytes written.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class LabelBox extends Box {

	String label;
	private static String charsetName;

	static {
		// XOR-decodes the stored charset name
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 5;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		charsetName = new String(chars).intern();
	}

	public LabelBox(String label) throws IOException {
		super(encodedLength(label), Signature.LABEL);
		this.label = label;
	}

	/**
	 * Static so it can be called inside the super(...) argument. It throws
	 * UnsupportedEncodingException if the charset is not supported.
	 */
	private static long encodedLength(String label)
			throws UnsupportedEncodingException {
		return label.getBytes(charsetName).length;
	}

	public LabelBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public LabelBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	LabelBox(long pos, long len, byte[] sig, RandomAccessInput rai)
			throws IOException {
		super(pos, len, sig, rai);
	}

	protected void readData() throws IOException {
		// The whole data area is read and decoded as one string.
		byte[] data = new byte[(int) getDataLength()];
		rai.readFully(data);
		label = new String(data, charsetName);
	}

	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		// Writes the label's encoded bytes, whose count equals the length computed at
		// construction.
		output.write(label.getBytes(charsetName));
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.LABEL);
	}

}
