/*
 * Reads a RIF block header, sets big-endian order, checks the tag and copies the whole payload
 * into memory. This leaves the input at the block's end, where MRWReader reads the next block.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RIFBlock extends Block {

	public RIFBlock(RandomAccessInput input) throws IOException {
		super(input);
		// 'MM' - big endian
		input.setByteOrder(19789);

		if (!canRead(tag)) {
			throw new IOException(errorMessage);
		}

		payload = readPayload(input, length);
	}

	/**
	 * Reads exactly length bytes through a buffer of at most 8192 bytes. A zero length gives an
	 * empty array, a negative one throws, and input that ends early makes readFully throw.
	 */
	private static byte[] readPayload(RandomAccessInput input, int length) throws IOException {
		if (length < 0) {
			throw new IOException(errorMessage);
		}
		byte[] buf = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			input.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Assumes buf holds at least four bytes, as there is no null or length check.
	 */
	public static boolean canRead(byte[] buf) {
		boolean b = Block.debugFlag;
		for (int i = 0; (b ? false : true) ? i < RIF_SIGNATURE.length : false; i++) {
			if (b) {
			} else {
				if (RIF_SIGNATURE[i] != buf[i]) {
					return false;
				}
			}
		}
		return true;
	}

	public static byte[] RIF_SIGNATURE = new byte[] { 0, 82, 73, 70, };
	private static String errorMessage;
	// the message is stored encoded with a 5-char XOR key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 14;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}

	/**
	 * The block's full payload, length bytes long.
	 */
	byte[] payload;

}
