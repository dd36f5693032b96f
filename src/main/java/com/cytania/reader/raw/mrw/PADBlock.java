/*
 * Reads a PAD block header, sets the input to big-endian and rejects a tag that does not match
 * PAD_SIGNATURE.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PADBlock extends Block {

	public PADBlock(RandomAccessInput input) throws IOException {
		super(input);
		// 'MM' - big endian
		input.setByteOrder(19789);

		// Only the header is consumed here; MRWReader seeks past the payload itself.
		if (!canRead(tag)) {
			throw new IOException(errorMessage);
		}
	}

	/**
	 * Compares the first four bytes with PAD_SIGNATURE without a null or length check, so buf must
	 * hold at least four bytes or an exception is thrown.
	 */
	public static boolean canRead(byte[] buf) {
		boolean b = Block.debugFlag;
		for (int i = 0; (b ? false : true) ? i < PAD_SIGNATURE.length : false; i++) {
			if (b) {
			} else {
				if (PAD_SIGNATURE[i] != buf[i]) {
					return false;
				}
			}
		}
		return true;
	}

	public static byte[] PAD_SIGNATURE = new byte[] { 0, 80, 65, 68, };
	/**
	 * Message for the IOException thrown on a tag mismatch.
	 */
	private static String errorMessage;
	// the message is stored encoded with a 5-char XOR key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}
}
