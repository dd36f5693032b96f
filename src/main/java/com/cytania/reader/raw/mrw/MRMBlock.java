/*
 * Reads and checks the header of the block that starts the file, and switches the shared input to
 * big-endian before the following blocks are parsed.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MRMBlock extends Block {

	public MRMBlock(RandomAccessInput input) throws IOException {
		super(input);
		// 'MM' - big endian
		input.setByteOrder(19789);

		// The tag bytes were read by Block's constructor; a mismatch stops parsing with an
		// IOException.
		if (!canRead(tag)) {
			throw new IOException(errorMessage);
		}
	}

	/**
	 * Returns false for null or a buffer shorter than the signature. Otherwise only the first four
	 * bytes are compared, so a longer buffer such as a file's start can be passed.
	 */
	public static boolean canRead(byte[] buf) {
		boolean b = Block.debugFlag;
		boolean matches = false;
		if ((b ? false : true) ? buf != null
				&& buf.length >= MRM_SIGNATURE.length : false) {
			matches = true;
			if (b) {
			} else {
				for (int i = 0; (b ? false : true) ? i < MRM_SIGNATURE.length : false; i++) {
					if (b) {
					} else {
						if (MRM_SIGNATURE[i] != buf[i]) {
							matches = false;
							break;
						}
					}
				}
			}
		}
		return matches;
	}

	public static byte[] MRM_SIGNATURE = new byte[] { 0, 77, 82, 77, };
	/**
	 * Message for the IOException thrown when the tag does not match.
	 */
	private static String errorMessage;
	// the message is stored encoded with a 5-char XOR key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 1;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}
}
