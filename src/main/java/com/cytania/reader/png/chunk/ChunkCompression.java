/*
 * Wraps zlib deflate and inflate for chunk payloads and packs short strings into chunk type
 * integers. The byte-array and length-limited decompress overloads wrap their input in a stream
 * and pass it to decompress(InputStream), which copies inflated bytes one at a time into a growing
 * buffer. compress runs the reverse through a DeflaterOutputStream. I/O errors are printed, and
 * whatever was produced so far is returned rather than thrown.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Encapsulates compression used in Png chunks
 */
class ChunkCompression {
	/**
	 * Prefix for the message that string2int throws when the length is too long; it is set once
	 * when the class loads.
	 */
	static private String errorPrefix;

	static {
		// unmasks the stored message prefix
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			switch (i % 5) {
			case 0: chars[i] ^= 8;
			break;
			case 1: chars[i] ^= 64;
			break;
			case 2: chars[i] ^= 3;
			break;
			case 3: chars[i] ^= 23;
			break;
			default: chars[i] ^= 40;
			break;
			}
			i++;
		}
		errorPrefix = new String(chars).intern();
	}

	/**
	 * Decompresses bytes
	 */
	public static byte[] decompress(byte[] bytes, int offset, int length) {
		InputStream in = new ByteArrayInputStream(bytes, offset, length);
		return decompress(in);
	}

	/**
	 * Decompresses bytes
	 */
	public static byte[] decompress(byte[] compressed) {
		InputStream in = new ByteArrayInputStream(compressed);
		return decompress(in);
	}

	/**
	 * Decompresses at most length bytes of the stream
	 */
	public static byte[] decompress(InputStream in, int length) {
		LimitedInputStream lin = new LimitedInputStream(in, length);
		return decompress(lin);
	}

	public static byte[] decompress(InputStream in) {
		boolean alternateFlow = AbstractChunk.alternateFlow;
		InflaterInputStream din = new InflaterInputStream(in);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[1];
		try {
			// With the flag clear, each read comes after a call to available().
			// InflaterInputStream reports 0 only once the end of the compressed data is reached,
			// so the loop stops there or when read returns -1.
			boolean checkAvailable = !alternateFlow;
			while (true) {
				if (checkAvailable) {
					if (din.available() != 0) {
						checkAvailable = false;
						continue;
					}
					if (!alternateFlow)
						break;
				} else if (din.read(buf) < 0) {
					break;
				}
				bout.write(buf);
				checkAvailable = true;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bout.toByteArray();
	}

	/**
	 * Copies at most length inflated bytes from an inflater that is already open, stopping early
	 * at the end of the data; length also sizes the buffer up front.
	 */
	public static byte[] decompress(InflaterInputStream din, int length) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream(length);
		byte[] buf = new byte[1];
		int i = 0;
		try {
			// the alternate flow reads the first byte without checking
			boolean checkFirst = !AbstractChunk.alternateFlow;
			while (!checkFirst || (i < length && din.available() != 0)) {
				if (din.read(buf) < 0)
					break;
				bout.write(buf);
				i++;
				checkFirst = true;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bout.toByteArray();
	}

	/**
	 * Compresses bytes
	 */
	public static byte[] compress(byte[] uncompressed) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DeflaterOutputStream dout = new DeflaterOutputStream(bout);
		try {
			dout.write(uncompressed);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// toByteArray is taken only after the stream is closed, since DeflaterOutputStream writes
		// its final compressed block on finish or close.
		IOutils.closeStream(dout);
		return bout.toByteArray();
	}

	public static final int string2int(String text) {
		return string2int(text, 0, 4);
	}

	public static final int string2int(String text, int offset, int length) {
		boolean alternateFlow = AbstractChunk.alternateFlow;
		// More than four 8-bit chars would shift the earlier ones out of a 32-bit int.
		if (length > 4)
			throw new RuntimeException(errorPrefix + length);
		int value = 0;
		int i = offset;
		int n = offset + length;
		boolean checkBounds = !alternateFlow;
		while (true) {
			int next;
			if (checkBounds) {
				if (i < n) {
					checkBounds = false;
					continue;
				}
				next = value;
				if (!alternateFlow)
					return next;
			} else {
				// Shifts the earlier chars up one byte and adds the next, big-endian: "IHDR" gives
				// 73, 18760, 4802628, then 1229472850, which is PngChunk.IHDR.
				next = (value << 8) + text.charAt(i);
			}
			value = next;
			i = i + 1;
			checkBounds = true;
		}
	}
}
