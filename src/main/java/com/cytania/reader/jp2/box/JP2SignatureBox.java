/*
 * Represents the JP2 signature box, whose data is a single int. The no-argument constructor fills
 * in the expected signature content. Reading fails with an IOException unless the int read matches
 * that content. Writing emits the header followed by that int.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class JP2SignatureBox extends Box {

	int signatureValue;
	private static String errorMessage;

	static {
		// XOR-decodes the stored error message
		char[] chars = "".toCharArray();
		// Each character is XORed with a key chosen by its index modulo 5; the resulting text
		// becomes the message thrown by readData.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}

	public JP2SignatureBox() {
		// Four data bytes hold exactly one int.
		super(4, Signature.JP2_SIGNATURE);
		signatureValue = Signature.JP2_SIGNATURE_CONTENT.getType();
	}

	public JP2SignatureBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public JP2SignatureBox(RandomAccessInput rai, long length)
			throws IOException {
		super(rai, length);
	}

	JP2SignatureBox(long pos, long len, byte[] sig, RandomAccessInput rai)
			throws IOException {
		super(pos, len, sig, rai);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.JP2_SIGNATURE);
	}

	protected void readData() throws IOException {
		signatureValue = rai.readInt();
		// Any value other than the expected signature content aborts parsing, so a box that reads
		// without error always holds that value.
		if (signatureValue != Signature.JP2_SIGNATURE_CONTENT.getType()) {
			throw new IOException(errorMessage);
		}
	}

	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		// Writes the same int that was read or set at construction, keeping the declared length of
		// 4.
		output.writeInt(signatureValue);
	}
}
