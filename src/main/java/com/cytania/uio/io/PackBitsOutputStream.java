package com.cytania.uio.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes PackBits (see {@link PackBitsInputStream}). The bytes are encoded on
 * flush and close, or each time a row is complete.
 */
public class PackBitsOutputStream extends FilterOutputStream {
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	/**
	 * 0 means no rows, since the buffer is never empty after a write; bytes then wait for flush or
	 * close.
	 */
	int rowLength;

	public PackBitsOutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) throws IOException {
		buffer.write(b);
		if (buffer.size() == rowLength) {
			encode();
		}
	}

	public void flush() throws IOException {
		encode();
		out.flush();
	}

	private void encode() throws IOException {
		byte[] b = buffer.toByteArray();
		buffer.reset();
		int i = 0;
		while (i < b.length) {
			int run = 1;
			// A run is capped at 128, the most a header of -127 can repeat.
			while (i + run < b.length && run < 128 && b[i + run] == b[i]) {
				run++;
			}
			if (run > 1) {
				// A run of 3 gets the header -2.
				out.write(1 - run);
				out.write(b[i]);
				i += run;
				continue;
			}
			int start = i++;
			// A literal stops before two equal bytes so they can start a run, and at 128 bytes,
			// the most one header can hold.
			while (i < b.length && i - start < 128 && (i + 1 == b.length || b[i] != b[i + 1])) {
				i++;
			}
			out.write(i - start - 1);
			out.write(b, start, i - start);
		}
	}

	/**
	 * Encodes each row of rowLength bytes on its own.
	 */
	public static class PackBitsApache extends PackBitsOutputStream {
		public PackBitsApache(OutputStream out, int rowLength) {
			super(out);
			this.rowLength = rowLength;
		}
	}
}
