/*
 * Exercises the decoding and encoding streams of this package on hand-built bytes: BMP RLE8 and
 * RLE4 with their line, delta and end records, PackBits both ways, Targa run length resumed from
 * snapshots, bit-level reading and writing, a buffer that hands chunks to a listener, and Base64
 * and hex decoding. The static helpers build byte arrays from int literals and read pixels one
 * call at a time, so an end of data shows up as -1 in the result.
 */
package com.cytania.uio.io;

import static org.junit.jupiter.api.Assertions.*;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

public class StreamsTest {

	/**
	 * Keeps the low 8 bits of each value, so 0xFE becomes -2 and literals above 127 need no casts.
	 */
	public static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			b[i] = (byte) v[i];
		}
		return b;
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/**
	 * Calls read() n times and keeps any -1, so a test can assert where the data ends.
	 */
	static int[] readPixels(InputStream in, int n) throws IOException {
		int[] p = new int[n];
		for (int i = 0; i < n; i++) {
			p[i] = in.read();
		}
		return p;
	}

	@Test
	void bmpRunLength() throws IOException {
		// RLE8: run, absolute with padding, end of line, delta, run, end of bitmap
		ByteArrayInputStream raw = new ByteArrayInputStream(bytes(3, 5, 0, 3, 1, 2, 3, 0, 0, 0, 0, 2, 4, 1, 2, 7, 0, 1, 9));
		RLEInputStream rle = new RLE8InputStream(raw);
		assertArrayEquals(new int[] {5, 5, 5, 1, 2, 3}, readPixels(rle, 6));
		// Records come out of read as exceptions, not as pixel data.
		assertThrows(RLEInputStream.EndOfLineException.class, rle::read);
		assertEquals(9, raw.available()); // nothing read ahead of the record
		RLEInputStream.DeltaRecordException d = assertThrows(RLEInputStream.DeltaRecordException.class, rle::read);
		assertEquals(4, d.dx);
		assertEquals(1, d.dy);
		// a short row ends in the record, also through read(byte[])
		byte[] row = new byte[4];
		// The two run bytes land in the row before the end record throws, so the other two stay
		// zero.
		assertThrows(RLEInputStream.EndOfBitmapException.class, () -> IOutils.readFully(rle, row));
		assertArrayEquals(bytes(7, 7, 0, 0), row);
		assertEquals(1, raw.available());

		// RLE4: run of alternating nibbles, absolute 3 (no padding), absolute 5 (padded), records
		raw = new ByteArrayInputStream(bytes(5, 0x12, 0, 3, 0x34, 0x50, 0, 5, 0x12, 0x34, 0x50, 0, 0, 0,
				0, 2, 1, 3, 0, 1));
		// 5,0x12 gives five alternating nibbles 1 2 1 2 1; 0,3 takes three nibbles in 2 bytes,
		// already even with its header; 0,5 takes five nibbles in 3 bytes plus a pad 0.
		RLEInputStream rle4 = new RLE4InputStream(new BitInputStream(raw));
		assertArrayEquals(new int[] {1, 2, 1, 2, 1, 3, 4, 5, 1, 2, 3, 4, 5}, readPixels(rle4, 13));
		assertThrows(RLEInputStream.EndOfLineException.class, rle4::read);
		d = assertThrows(RLEInputStream.DeltaRecordException.class, rle4::read);
		assertEquals(1, d.dx);
		assertEquals(3, d.dy);
		assertThrows(RLEInputStream.EndOfBitmapException.class, rle4::read);
		// After the end-of-bitmap record, read returns -1.
		assertEquals(-1, rle4.read());
	}

	@Test
	void packBits() throws IOException {
		// Apple's example, with a -128 no-op packet added
		byte[] packed = bytes(0xFE, 0xAA, 0x80, 0x02, 0x80, 0x00, 0x2A, 0xFD, 0xAA, 0x03, 0x80, 0x00, 0x2A, 0x22, 0xF7, 0xAA);
		byte[] expected = bytes(0xAA, 0xAA, 0xAA, 0x80, 0x00, 0x2A, 0xAA, 0xAA, 0xAA, 0xAA, 0x80, 0x00, 0x2A, 0x22,
				0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA);
		PackBitsInputStream in = new PackBitsInputStream(new ByteArrayInputStream(packed));
		byte[] out = new byte[expected.length];
		int n = 0;
		// This loop needs available() to stay above 0 until all output has been given.
		while (in.available() > 0) { // as TiffRasterDecoder reads
			n += in.read(out, n, out.length - n);
		}
		assertEquals(expected.length, n);
		assertArrayEquals(expected, out);
		assertEquals(-1, in.read());

		// encoding, and back
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			// 140 equal bytes give long runs; after them most bytes differ, with a 1 at every
			// fifth index, so literal packets follow.
			data[i] = (byte) (i < 140 ? 7 : i % 5 == 0 ? 1 : i);
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PackBitsOutputStream pout = new PackBitsOutputStream(bout);
		pout.write(data);
		pout.close();
		assertTrue(bout.size() < 200);
		byte[] back = new byte[data.length];
		IOutils.readFully(new PackBitsInputStream(new ByteArrayInputStream(bout.toByteArray())), back);
		assertArrayEquals(data, back);

		// PackBitsApache starts its packets again on each row
		bout.reset();
		pout = new PackBitsOutputStream.PackBitsApache(bout, 3);
		pout.write(bytes(4, 4, 4, 4, 4, 4, 1, 2));
		pout.flush();
		// With rows of 3, each row of 4s becomes FE 4, and the flushed 2-byte last row becomes the
		// literal 01 1 2.
		assertArrayEquals(bytes(0xFE, 4, 0xFE, 4, 1, 1, 2), bout.toByteArray());
	}

	@Test
	void targaRunLength() throws IOException {
		// 2 bytes per pixel: a run of 3 pixels, then 2 raw pixels
		byte[] data = bytes(0x82, 1, 2, 0x01, 3, 4, 5, 6);
		ByteArrayInputStream raw = new ByteArrayInputStream(data);
		TargaRLEInputStream in = new TargaRLEInputStream(raw, 2);
		assertArrayEquals(new int[] {1, 2, 1}, readPixels(in, 3));
		TargaRLEInputStream.Snapshot inRun = in.makeSnapshot();
		// Taken from what the source has given up, so it holds however far the decoder read ahead.
		int posInRun = data.length - raw.available();
		assertArrayEquals(new int[] {2, 1, 2, 3, 4}, readPixels(in, 5));
		TargaRLEInputStream.Snapshot inRaw = in.makeSnapshot();
		int posInRaw = data.length - raw.available();
		assertArrayEquals(new int[] {5, 6, -1}, readPixels(in, 3));

		in = new TargaRLEInputStream(new ByteArrayInputStream(data, posInRun, data.length), inRun);
		assertArrayEquals(new int[] {2, 1, 2, 3, 4, 5, 6, -1}, readPixels(in, 8));
		in = new TargaRLEInputStream(new ByteArrayInputStream(data, posInRaw, data.length), inRaw);
		assertArrayEquals(new int[] {5, 6, -1}, readPixels(in, 3));
	}

	@Test
	void bitStreams() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		BitOutputStream out = new BitOutputStream(bout);
		out.setBitsToWrite(3);
		// Writes go as 3 bits: 101, then 111 from 0xFF, then 11 bits 10110100101.
		out.write(5);
		out.write(0xFF); // only the low 3 bits
		out.write(0x5A5, 11);
		out.flush(); // 17 bits, padded with zeros
		// 17 bits pack as 10111110 11010010 1 plus seven zero pad bits.
		assertArrayEquals(bytes(0xBE, 0xD2, 0x80), bout.toByteArray());

		BitInputStream in = new BitInputStream(new ByteArrayInputStream(bout.toByteArray()));
		in.setBitsToRead(3);
		assertEquals(5, in.read());
		assertEquals(7, in.read());
		assertEquals(0x5A5, in.read(11));
		// The seven pad bits read as 0, after which nothing is left.
		assertEquals(0, in.read(7));
		assertEquals(-1, in.read());

		in = new BitInputStream(new ByteArrayInputStream(bytes(0xAB, 0xCD, 0xEF)));
		// 12 bits span AB and the top of CD; the rest, 1101 1110 1111, yields 11011 twice and
		// leaves 11.
		assertEquals(0xABC, in.read(12));
		in.setBitsToRead(5);
		assertEquals(0x1B, in.read());
		assertEquals(0x1B, in.read());
		assertEquals(-1, in.read(5)); // 2 bits left
	}

	@Test
	void drainEvents() throws IOException {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		byte[] buf = new byte[4];
		// The listener gets the stream as the event source and drains up to 4 bytes per call into
		// sink.
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ByteArrayOutputStreamExt s = (ByteArrayOutputStreamExt) e.source.getSource();
				sink.write(buf, 0, s.drain(buf));
			}
		};
		ByteArrayOutputStreamExt out = new ByteArrayOutputStreamExt(4, l);
		out.write(bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
		// 8 of the 10 bytes have reached sink during the write; close passes the last 2.
		assertEquals(8, sink.size());
		out.close();
		assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), sink.toByteArray());
	}

	@Test
	void textCodings() throws IOException {
		// Decoding skips spaces, CR and LF, and the == padding cuts the last group to one byte.
		assertArrayEquals(bytes(0, 0xFF, 0x10, 'a'), Base64.base64Decode("AP8Q\n YQ==\r\n"));
		assertEquals("AP8QYQ==", Base64.base64Encode(bytes(0, 0xFF, 0x10, 'a')));
		// A character outside the alphabet throws.
		assertThrows(IOException.class, () -> Base64.base64Decode("AP8*"));

		String hex = "0aF9c7x";
		int[] t = HexInputStream.decodeTable;
		// decodeTable maps hex digits of either case to 0 to 15, so the high nibble shifted by 4,
		// ORed with the low one, forms each byte.
		assertArrayEquals(bytes(0x0A, 0xF9, 0xC7), bytes(t[hex.charAt(0)] << 4 | t[hex.charAt(1)],
				t[hex.charAt(2)] << 4 | t[hex.charAt(3)], t[hex.charAt(4)] << 4 | t[hex.charAt(5)]));
		// Characters that are not hex digits, letters past F among them, map to -1.
		assertEquals(-1, t['x']);
		assertEquals(-1, t['G']);
	}
}
