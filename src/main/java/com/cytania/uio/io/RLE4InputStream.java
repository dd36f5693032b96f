package com.cytania.uio.io;

import java.io.IOException;

/**
 * BMP RLE4: two 4-bit pixels per byte, high nibble first; one pixel per read.
 */
public class RLE4InputStream extends RLEInputStream {

	public RLE4InputStream(BitInputStream in) {
		super(in);
	}

	protected int nextPixel() throws IOException {
		if (absolute && index % 2 == 0) {
			value = in.read();
			// Literal bytes are padded to 16 bits. 5 pixels take 3 bytes, so one pad byte follows
			// the last.
			if (index >= length - 2 && ((length + 1) / 2) % 2 != 0) {
				in.read(); // padding to 16 bits
			}
		}
		return value < 0 ? -1 : index % 2 == 0 ? value >> 4 : value & 0x0f;
	}
}
