package com.cytania.uio.io;

import java.io.OutputStream;

/**
 * Writes into a given array, from its start on.
 */
public class ByteArrayOutputStream2 extends OutputStream {
	private final byte[] buf;
	private int count;

	public ByteArrayOutputStream2(byte[] target) {
		buf = target;
	}

	public void write(int b) {
		// Never grows. A write past the end of the target throws ArrayIndexOutOfBoundsException.
		buf[count++] = (byte) b;
	}

	/**
	 * Writes from the start of the array again.
	 */
	public void reset() {
		count = 0;
	}
}
