package com.cytania.reader.tiff;

import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * An input stream that gives the bytes of another one passed through an output filter
 * (an encoder): the bytes read from <code>in</code> are written to the filter, which
 * writes into <code>output</code>; {@link RefillListener} moves them into
 * <code>buffer</code> when that is used up.
 */
public abstract class XFilterInputStream extends FilterInputStream {
	int count;
	int pos;
	byte[] buffer = new byte[2048];
	ByteArrayOutputStreamExt output;
	boolean filled;
	private FilterOutputStream filter;
	private boolean endOfInput;

	protected XFilterInputStream(InputStream in, Hashtable tags) throws IOException {
		super(in);
		output = new ByteArrayOutputStreamExt(new RefillListener(this));
		filter = createFilter(output, tags);
	}

	/**
	 * @return the filter that writes the bytes of <code>in</code> encoded to out
	 */
	protected abstract FilterOutputStream createFilter(OutputStream out, Hashtable tags) throws IOException;

	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		byte[] raw = new byte[2048];
		// Keeps feeding input through the filter until the encoded output refills the buffer.
		while (count - pos <= 0) {
			if (endOfInput) {
				// the filter is closed: what the output still holds
				pos = 0;
				// After the filter is closed, the output holds the encoder's last bytes. -1 is
				// returned only once nothing is left.
				count = output.drain(buffer);
				if (count == 0) {
					return -1;
				}
			} else {
				int n = in.read(raw);
				if (n < 0) {
					endOfInput = true;
					// Closing the filter makes the encoder write what it still holds.
					filter.close();
				} else {
					filter.write(raw, 0, n);
				}
			}
		}
		// May return fewer bytes than asked: at most what is buffered.
		int n = Math.min(len, count - pos);
		System.arraycopy(buffer, pos, b, off, n);
		pos += n;
		return n;
	}
}
