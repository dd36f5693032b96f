package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes BMP run-length data into one pixel value per read. A count byte above 0 starts
 * a run of the next value; after a 0 byte, 0 ends the line, 1 ends the bitmap, 2 is a delta
 * record (dx, dy follow) and 3..255 starts that many literal pixels, padded to 16 bits.
 * The records are thrown as exceptions. It reads no byte ahead of the pixel it returns.
 */
public abstract class RLEInputStream extends InputStream {
	protected InputStream in;
	/** Pixels in the current run and the index of the next one. */
	protected int length;
	protected int index;
	protected boolean absolute;
	protected int value;

	protected RLEInputStream(InputStream in) {
		this.in = in;
	}

	/**
	 * The pixel at index of the current run.
	 */
	protected abstract int nextPixel() throws IOException;

	/**
	 * The next pixel, or -1 at the end of the data.
	 * @throws EndOfLineException at an end of line record
	 * @throws EndOfBitmapException at the end of bitmap record
	 * @throws DeltaRecordException at a delta record
	 */
	public int read() throws IOException {
		while (index == length) {
			int n = in.read();
			int v = in.read();
			// Checking only v covers an end at either byte. Once the data has ended, every read
			// returns -1.
			if (v < 0) {
				return -1;
			}
			index = 0;
			length = n;
			// Only 0 followed by 3..255 starts a literal run. 0 followed by 0, 1 or 2 is a record.
			absolute = n == 0 && v > 2;
			if (absolute) {
				length = v;
			} else if (n == 0) {
				if (v == 0) {
					// index and length are both 0 by now, so the read after a record starts with a
					// new count byte.
					throw new EndOfLineException();
				} else if (v == 1) {
					throw new EndOfBitmapException();
				}
				int dx = in.read();
				int dy = in.read();
				// A delta record cut short by the end returns -1 instead of throwing.
				if (dy < 0) {
					return -1;
				}
				throw new DeltaRecordException(dx, dy);
			}
			// The repeated value of a run. For a literal run it is only a start value that
			// subclasses replace.
			value = v;
		}
		int p = nextPixel();
		index++;
		return p;
	}

	/**
	 * Reads pixels until len are read, or until a record or the end stops it;
	 * record exceptions pass on to the caller.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			int p = read();
			if (p < 0) {
				return i == 0 ? -1 : i;
			}
			b[off + i] = (byte) p;
		}
		return len;
	}

	public void close() throws IOException {
		in.close();
	}

	public static class EndOfLineException extends IOException {
	}

	public static class EndOfBitmapException extends IOException {
	}

	public static class DeltaRecordException extends IOException {
		public int dx;
		public int dy;

		public DeltaRecordException(int dx, int dy) {
			this.dx = dx;
			this.dy = dy;
		}
	}
}
