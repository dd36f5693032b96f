package com.cytania.uio.io;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;
import com.cytania.java.EventSource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A byte buffer that asks to be drained: when it holds capacity bytes, and on close,
 * it posts an {@link ActionEvent} whose source's {@link EventSource#getSource()} is this stream.
 * Listeners take the bytes out with {@link #drain(byte[])}; bytes nobody drains make it grow.
 */
public class ByteArrayOutputStreamExt extends OutputStream {
	private byte[] buf;
	private int count;
	private final int capacity;
	private final DrainEventSource events = new DrainEventSource(this);

	public ByteArrayOutputStreamExt(int capacity) {
		this(capacity, null);
	}

	public ByteArrayOutputStreamExt(ActionListener drainListener) {
		this(2048, drainListener);
	}

	public ByteArrayOutputStreamExt(int capacity, ActionListener drainListener) {
		this.capacity = capacity;
		// At least 1, so the doubling in write also works for a capacity of 0.
		buf = new byte[Math.max(capacity, 1)];
		if (drainListener != null) {
			events.addEventListener(drainListener);
		}
	}

	public void write(int b) throws IOException {
		if (count == buf.length) {
			byte[] b2 = new byte[buf.length * 2];
			System.arraycopy(buf, 0, b2, 0, count);
			buf = b2;
		}
		buf[count++] = (byte) b;
		// Posted again on every write while count stays at or above capacity, so bytes that are
		// not drained bring a new event with each byte.
		if (count >= capacity) {
			events.postDrain();
		}
	}

	/**
	 * Posts a last drain event for the bytes left.
	 */
	public void close() throws IOException {
		// Nothing is posted when every byte has already been drained.
		if (count > 0) {
			events.postDrain();
		}
	}

	/**
	 * Moves the first bytes, as many as dst holds, into dst.
	 * @return the number of bytes moved
	 */
	public int drain(byte[] dst) {
		int n = Math.min(count, dst.length);
		System.arraycopy(buf, 0, dst, 0, n);
		count -= n;
		// Moves the rest down so the oldest bytes stay first. Draining 3 of 5 bytes moves bytes 3
		// and 4 to 0 and 1.
		System.arraycopy(buf, n, buf, 0, count);
		return n;
	}

	static class DrainEventSource extends EventSource {
		DrainEventSource(Object source) {
			super(source);
		}

		void postDrain() {
			post(new ActionEvent(this, ""));
		}
	}
}
