/*
 * Splits a colour map of 16-bit samples, laid out as all reds, then all greens, then all blues,
 * into per-channel arrays, 8-bit arrays, opaque ARGB ints and packed values, all indexed by
 * palette entry.
 */
package com.cytania.reader.tiff;

/**
 * RGB Palette
 */
class RgbPalette {
	int[] argb;
	long[] packed;
	short[] reds;
	short[] greens;
	short[] blues;
	short[][] channels = new short[3][];

	byte[] red8;
	byte[] green8;
	byte[] blue8;

	short[] palette;

	public RgbPalette(short[] palette) {
		this.palette = palette;
		int length = palette.length / 3;
		reds = new short[length];
		greens = new short[length];
		blues = new short[length];
		red8 = new byte[length];
		green8 = new byte[length];
		blue8 = new byte[length];
		System.arraycopy(palette, 0, reds, 0, length);
		System.arraycopy(palette, length, greens, 0, length);
		System.arraycopy(palette, length + length, blues, 0, length);
		for (int i = 0; i < length; i++) {
			// Takes the high byte of each sample, so 0xABCD becomes 0xAB; the mask clears the sign
			// bits that the arithmetic shift brings in.
			red8[i] = (byte) ((reds[i] >> 8) & 0xff);
			green8[i] = (byte) ((greens[i] >> 8) & 0xff);
			blue8[i] = (byte) ((blues[i] >> 8) & 0xff);
		}

		argb = new int[length];
		for (int i = 0; i < length; i++) {
			int a = 0xff000000;
			int r = ((reds[i] & 0xffff) >> 8) << 16;
			int g = ((greens[i] & 0xffff) >> 8) << 8;
			int b = ((blues[i] & 0xffff) >> 8);
			argb[i] = a | r | g | b;
		}
		// ushort values
		packed = new long[length];
		for (int i = 0; i < length; i++) {
			// Red occupies bits 32 to 47, green bits 16 to 31 and blue bits 0 to 15, so 0x1234,
			// 0x5678 and 0x9ABC pack to 0x123456789ABC.
			long v = ((reds[i] & 0xffffl) << 32) | ((greens[i] & 0xffffl) << 16) | (blues[i] & 0xffffl);
			packed[i] = v;
		}

		channels[0] = reds;
		channels[1] = greens;
		channels[2] = blues;
	}

	int argbAt(int pos) {
		return argb[pos];
	}

	short channelAt(int pos, int channel) {
		return channels[channel][pos];
	}
}
