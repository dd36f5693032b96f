package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads values of a given number of bits, most significant bit first.
 * It takes a byte from the underlying stream only when it needs its bits.
 */
public class BitInputStream extends InputStream {
	protected InputStream in;
	private int bitsToRead = 8;
	private int buffer;
	private int bitCount;

	public BitInputStream(InputStream in) {
		this.in = in;
	}

	public void setBitsToRead(int bits) {
		bitsToRead = bits;
	}

	/**
	 * The next value of the set number of bits, or -1 at the end.
	 */
	public int read() throws IOException {
		return read(bitsToRead);
	}

	/**
	 * The next value of the given number of bits (at most 24), or -1 at the end.
	 */
	public int read(int bits) throws IOException {
		// Fewer than 8 bits stay buffered between calls, so at most 24 + 7 bits are held and they
		// fit in an int.
		while (bitCount < bits) {
			int b = in.read();
			if (b < 0) {
				return -1;
			}
			buffer = (buffer << 8) | b;
			bitCount += 8;
		}
		bitCount -= bits;
		int value = (buffer >>> bitCount) & ((1 << bits) - 1);
		// Keeps only the bitCount unread bits. Example: buffer 0xAB, read 3 returns 5 (101) and
		// leaves 0x0B with 5 bits.
		buffer &= (1 << bitCount) - 1;
		return value;
	}

	public void close() throws IOException {
		in.close();
	}
}
