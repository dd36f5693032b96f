package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * BMP RLE8: one byte per pixel.
 */
public class RLE8InputStream extends RLEInputStream {

	public RLE8InputStream(InputStream in) {
		super(in);
	}

	protected int nextPixel() throws IOException {
		if (!absolute) {
			return value;
		}
		int p = in.read();
		// An odd count of literal pixels is followed by one pad byte, so 3 pixels take 4 bytes.
		if (index == length - 1 && length % 2 != 0) {
			in.read(); // padding to 16 bits
		}
		return p;
	}
}
