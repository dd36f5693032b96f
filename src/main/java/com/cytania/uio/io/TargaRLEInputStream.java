package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes Targa run-length packets: a header with the high bit set is followed by one
 * pixel repeated (header &amp; 0x7f) + 1 times, else (header + 1) raw pixels follow.
 * Raw bytes are read only when returned, so the underlying position can be saved together
 * with a {@link Snapshot} and decoding resumed there.
 */
public class TargaRLEInputStream extends InputStream {
	private final InputStream in;
	private final Snapshot state;

	public TargaRLEInputStream(InputStream in, int bytesPerPixel) {
		this.in = in;
		state = new Snapshot();
		state.pixel = new byte[bytesPerPixel];
	}

	/**
	 * Resumes decoding in the packet where the snapshot was taken.
	 */
	public TargaRLEInputStream(InputStream in, Snapshot snapshot) {
		this.in = in;
		// A copy, so the resumed stream and the holder of the snapshot never share state.
		state = snapshot.copy();
	}

	public int read() throws IOException {
		Snapshot s = state;
		// A new packet header is read only once the current packet is used up.
		if (s.left == 0) {
			int h = in.read();
			if (h < 0) {
				return -1;
			}
			s.run = (h & 0x80) != 0;
			// Counts bytes, not pixels: header 0x83 at 3 bytes per pixel gives (3 + 1) * 3 = 12.
			s.left = ((h & 0x7f) + 1) * s.pixel.length;
			s.index = 0;
			if (s.run) {
				for (int i = 0; i < s.pixel.length; i++) {
					int b = in.read();
					// A run pixel cut short by the end of input reads as end of stream.
					if (b < 0) {
						return -1;
					}
					s.pixel[i] = (byte) b;
				}
			}
		}
		// Decremented before the byte is returned, so left is 0 right after a packet's last byte.
		s.left--;
		if (!s.run) {
			// Raw bytes come straight from the underlying stream, so its position matches what a
			// snapshot taken now records.
			return in.read();
		}
		int b = s.pixel[s.index] & 0xff;
		// Cycles through the pixel's bytes, so a run repeats them in order.
		s.index = (s.index + 1) % s.pixel.length;
		return b;
	}

	/**
	 * The decoding state, to resume at the current position of the underlying stream.
	 */
	public Snapshot makeSnapshot() {
		// A copy, so later reads do not change the returned snapshot.
		return state.copy();
	}

	public void close() throws IOException {
		in.close();
	}

	public static class Snapshot {
		boolean run;
		int left;       // bytes left in the packet
		byte[] pixel;   // the pixel of a run packet
		int index;      // index of the next byte in pixel

		Snapshot copy() {
			Snapshot s = new Snapshot();
			s.run = run;
			s.left = left;
			// Cloned, since a shared array would let a later run packet overwrite the saved pixel.
			s.pixel = (byte[]) pixel.clone();
			s.index = index;
			return s;
		}
	}
}
