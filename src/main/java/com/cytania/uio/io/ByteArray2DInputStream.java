/*
 * Streams several byte arrays as one sequence, in array order, passing over null and used-up
 * arrays.
 */
package com.cytania.uio.io;

import java.io.InputStream;

/**
 * Reads the arrays one after the other; null arrays are skipped.
 */
public class ByteArray2DInputStream extends InputStream {
	private final byte[][] chunks;
	private int index;
	private int pos;

	public ByteArray2DInputStream(byte[][] chunks) {
		this.chunks = chunks;
	}

	public int read() {
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	public int read(byte[] b, int off, int len) {
		// Moving past null or used-up arrays first means a read never returns 0 for a nonzero len
		// just because an empty array came next.
		while (index < chunks.length && (chunks[index] == null || pos >= chunks[index].length)) {
			index++;
			pos = 0;
		}
		if (len == 0) {
			return 0;
		}
		if (index == chunks.length) {
			return -1;
		}
		// A read never crosses into the next array: with arrays of 3 and 5 bytes, read(b, 0, 8)
		// gives 3, then 5.
		int n = Math.min(len, chunks[index].length - pos);
		System.arraycopy(chunks[index], pos, b, off, n);
		pos += n;
		return n;
	}
}
