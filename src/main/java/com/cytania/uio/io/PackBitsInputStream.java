package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes PackBits: a header n of 0..127 is followed by n+1 literal bytes,
 * -127..-1 by one byte to repeat 1-n times; -128 is skipped.
 */
public class PackBitsInputStream extends InputStream {
	private final InputStream in;
	private int left;       // bytes left in the current packet
	private int repeat = -1; // the byte of a run packet, -1 in a literal packet

	public PackBitsInputStream(InputStream in) {
		this.in = in;
	}

	private boolean nextPacket() throws IOException {
		while (left == 0) {
			int n = in.read();
			if (n < 0) {
				return false;
			}
			// The cast makes the header signed, so 0xFE becomes -2.
			n = (byte) n;
			if (n >= 0) {
				left = n + 1;
				repeat = -1;
			} else if (n != -128) {
				repeat = in.read();
				if (repeat < 0) {
					return false;
				}
				// A header of -2 gives 3 copies.
				left = 1 - n;
			}
		}
		return true;
	}

	public int read() throws IOException {
		if (!nextPacket()) {
			return -1;
		}
		left--;
		// In a literal packet each byte comes from the underlying stream only when it is read.
		return repeat >= 0 ? repeat : in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int count = 0;
		while (count < len && nextPacket()) {
			int n = Math.min(len - count, left);
			if (repeat >= 0) {
				for (int i = 0; i < n; i++) {
					b[off + count + i] = (byte) repeat;
				}
			} else {
				n = in.read(b, off + count, n);
				if (n < 0) {
					// A literal packet cut short by the end stops the read with what has been
					// copied so far.
					break;
				}
			}
			left -= n;
			count += n;
		}
		// -1 only when nothing was read and len asked for something.
		return count == 0 && len > 0 ? -1 : count;
	}

	/**
	 * The bytes left in the current packet, or 1 while the underlying stream has more.
	 */
	public int available() throws IOException {
		return left > 0 ? left : Math.min(1, in.available());
	}

	public void close() throws IOException {
		in.close();
	}
}
