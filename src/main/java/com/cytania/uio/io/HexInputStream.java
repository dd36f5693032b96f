package com.cytania.uio.io;

/**
 * ASCII hex digits.
 */
public class HexInputStream {

	/** The value of each hex digit ('0'-'9', 'A'-'F', 'a'-'f'), -1 for every other character. */
	public static final int[] decodeTable = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			// Indexed by byte values 0..255, so a signed byte must be masked with 0xff before
			// lookup.
			decodeTable[i] = Character.digit((char) i, 16);
		}
	}
}
