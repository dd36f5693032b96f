/*
 * Ends reading from an underlying stream after a byte limit; remaining counts down only by the
 * bytes actually returned.
 */
package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Ends after a given number of bytes of the underlying stream.
 */
public class LimitedInputStream extends InputStream {
	private final InputStream in;
	private long remaining;

	public LimitedInputStream(InputStream in, long limit) {
		this.in = in;
		remaining = limit;
	}

	public int read() throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int b = in.read();
		if (b >= 0) {
			remaining--;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (remaining <= 0) {
			// A zero-length read gives 0, not -1, even at the limit.
			return len == 0 ? 0 : -1;
		}
		// The request is cut to what is left: with 4 bytes remaining, asking for 100 asks the
		// underlying stream for 4.
		int n = in.read(b, off, (int) Math.min(len, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}
}
