package com.cytania.uio.io;

import com.cytania.uio.RandomAccessOutput;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a random access output from an offset on, with a position of its own.
 */
public class RandomAccessOutputStream extends OutputStream {
	private final RandomAccessOutput out;
	private long position;

	public RandomAccessOutputStream(RandomAccessOutput out, long offset) {
		this.out = out;
		position = offset;
	}

	public void write(int b) throws IOException {
		// Seeks before each write, since the output's position may have moved; the post-increment
		// advances this stream's position by one byte.
		out.seek(position++);
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.seek(position);
		out.write(b, off, len);
		// The position moves by len once the write has returned.
		position += len;
	}

	public void flush() throws IOException {
		out.flush();
	}
}
