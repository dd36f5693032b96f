package com.cytania.uio.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values of a given number of bits, most significant bit first.
 */
public class BitOutputStream extends FilterOutputStream {
	private int bitsToWrite = 8;
	private int buffer;
	private int bitCount;

	public BitOutputStream(OutputStream out) {
		super(out);
	}

	public void setBitsToWrite(int bits) {
		bitsToWrite = bits;
	}

	/**
	 * Writes the low bits of value, as many as set with {@link #setBitsToWrite}.
	 */
	public void write(int value) throws IOException {
		write(value, bitsToWrite);
	}

	/**
	 * Writes the low bits (at most 24) of value.
	 */
	public void write(int value, int bits) throws IOException {
		// Bits of value above the count are masked off. With bits at most 24, the buffered bits
		// plus the new ones fit in an int.
		buffer = (buffer << bits) | (value & ((1 << bits) - 1));
		bitCount += bits;
		while (bitCount >= 8) {
			bitCount -= 8;
			// write keeps only the low 8 bits of its argument, so the higher bits still in buffer
			// do no harm; the line below clears them.
			out.write(buffer >>> bitCount);
		}
		buffer &= (1 << bitCount) - 1;
	}

	/**
	 * Writes the bits left, padded with 0 bits to a whole byte, and flushes the underlying stream.
	 */
	public void flush() throws IOException {
		if (bitCount > 0) {
			// Pads on the right: 3 bits 101 left become the byte 10100000.
			out.write(buffer << (8 - bitCount));
			buffer = 0;
			bitCount = 0;
		}
		out.flush();
	}
}
