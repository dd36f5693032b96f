package com.cytania.uio.io;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.Sys;

import java.io.Closeable;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOutils {

	/** Closes the stream (input, output or file), if any; errors are ignored. */
	public static void closeStream(Closeable in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * RandomAccessInput is not Closeable, so it needs an overload of its own. The same holds for
	 * RandomAccessOutput below.
	 */
	public static void closeStream(RandomAccessInput in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}
	}

	public static void closeStream(RandomAccessOutput out) {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Fills b.
	 * @throws UnexpectedEOFException if the stream ends first
	 */
	public static void readFully(InputStream in, byte[] b) throws IOException {
		int off = 0;
		while (off < b.length) {
			int n = in.read(b, off, b.length - off);
			if (n < 0) {
				// The message tells how far reading got, such as "3 of 8 bytes read".
				throw new UnexpectedEOFException(off + " of " + b.length + " bytes read");
			}
			off += n;
		}
	}

	/**
	 * Four bytes, big-endian, as an unsigned value; -1 at the end.
	 */
	public static long readInt4D(RandomAccessInput in) throws IOException {
		long v = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0) {
				return -1;
			}
			// Kept unsigned in a long: FF FF FF FF gives 4294967295, so -1 can only mean the end.
			v = (v << 8) | b;
		}
		return v;
	}

	/** Prints the byte as two hex digits. */
	public static void printHexByte(byte b) {
		// Setting bit 8 keeps the leading zero: 0x0A gives "10a", printed as "0a".
		Sys.out.print(Integer.toHexString((b & 0xff) | 0x100).substring(1));
	}

	/**
	 * Copies length bytes.
	 * @throws UnexpectedEOFException if the stream ends first
	 */
	public static void copy(long length, InputStream in, DataOutput out) throws IOException {
		// The buffer is no larger than length, and at most 8192. A length of 0 copies nothing.
		byte[] buf = new byte[(int) Math.min(length, 8192)];
		while (length > 0) {
			int n = in.read(buf, 0, (int) Math.min(length, buf.length));
			if (n < 0) {
				throw new UnexpectedEOFException(length + " bytes missing");
			}
			out.write(buf, 0, n);
			length -= n;
		}
	}

	/**
	 * Copies length bytes from start on.
	 */
	public static void copy(long start, long length, RandomAccessInput in, DataOutput out) throws IOException {
		copy(length, new RandomAccessInputStream(in, start), out);
	}
}
