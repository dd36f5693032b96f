package com.cytania.uio.io;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a random access input from an offset on, with a position of its own:
 * it seeks before each read.
 */
public class RandomAccessInputStream extends InputStream {
	private final RandomAccessInput in;
	private long position;

	public RandomAccessInputStream(RandomAccessInput in, long offset) {
		this.in = in;
		position = offset;
	}

	/**
	 * The position in the input of the next byte this stream reads.
	 */
	public long getPosition() {
		return position;
	}

	public int read() throws IOException {
		// Seek on every read: this stream keeps its own position, and the input's position may
		// have moved since the last call.
		in.seek(position);
		int b = in.read();
		if (b >= 0) {
			position++;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		in.seek(position);
		int n = in.read(b, off, len);
		// Only a positive count advances the position; -1 at the end of input leaves it unchanged.
		if (n > 0) {
			position += n;
		}
		return n;
	}

	public long skip(long n) throws IOException {
		// Clamped to 0 up to the bytes left, so a skip never goes backwards or past the end; a
		// negative n skips nothing.
		n = Math.max(0, Math.min(n, in.length() - position));
		position += n;
		return n;
	}

	/**
	 * The bytes left up to the end of the input.
	 */
	public int available() throws IOException {
		// Capped at Integer.MAX_VALUE for very long inputs, and 0 once the position is at or past
		// the end.
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, in.length() - position));
	}
}
