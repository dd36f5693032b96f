/*
 * Holds a palette chunk's raw bytes and reads entries from them; both constructors pass the PLTE
 * type code and the bytes or stream range to AbstractChunk.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Palette chunk, every entry takes 3 bytes (red, green, blue).
 */
public class PLTEchunk extends AbstractChunk {
	public static final String NAME;
	public static final int TYPE;

	static {
		// unmasks the stored chunk name
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			switch (i % 5) {
			case 0: chars[i] ^= 13;
			break;
			case 1: chars[i] ^= 95;
			break;
			case 2: chars[i] ^= 22;
			break;
			case 3: chars[i] ^= 115;
			break;
			default: chars[i] ^= 94;
			break;
			}
			i++;
		}
		NAME = new String(chars).intern();
		TYPE = PngChunk.PLTE;
	}

	public PLTEchunk(byte[] data) {
		super(TYPE, data);
	}

	public PLTEchunk(RandomAccessInput in, long position, int length) throws IOException {
		super(TYPE, in, position, length);
	}

	public int getColor(int index) {
		// Entry n starts at byte 3n, so index 2 reads bytes 6, 7 and 8, and bytes FF 80 00 give
		// 0xFF8000. An index past the palette throws ArrayIndexOutOfBoundsException.
		index *= 3;
		return ((data[index] & 0xFF) << 16) | ((data[index + 1] & 0xFF) << 8) | (data[index + 2] & 0xFF);
	}
}
