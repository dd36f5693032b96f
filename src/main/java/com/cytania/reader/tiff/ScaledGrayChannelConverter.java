/*
 * Reads 16-bit gray samples stored low byte first, bpp bytes apart from x0. It turns them into
 * opaque gray ARGB pixels or 8-bit values through the inherited scale, or returns them unscaled as
 * shorts.
 */
package com.cytania.reader.tiff;

/**
 * 
 * Converter that converts 16 bit gray value to 8 bits gray (scaling used)
 * 
 */
class ScaledGrayChannelConverter extends ScaledGrayConverter {

	public ScaledGrayChannelConverter(int bps, int nextIFD, int divisor) {
		super(bps, nextIFD, divisor);
	}

	public int[] convert(int[] pix, int x0, byte[] data, int w) {
		int a = 255;
		for (int i = 0; i < w; i++) {
			int pos = x0 + i * bpp;
			int v = (data[pos + 1] & 0xff) << 8 | (data[pos] & 0xff);
			// scale computes value*255/divisor and clamps the result to 0 to 255. With a divisor
			// of 4095, 2048 gives 127, and anything above 4095 clips to 255.
			v = scale(v);
			pix[i] = (a << 24) + (v << 16) + (v << 8) + v;
		}
		return pix;
	}

	public byte[] getChannel(byte[] channel, int x0, byte[] data, int w, long byteOrder) {
		for (int i = 0; i < w; i++) {
			int pos = x0 + i * bpp;
			int v = (data[pos + 1] & 0xff) << 8 | (data[pos] & 0xff);
			channel[i] = (byte) scale(v);
		}
		return channel;
	}

	public short[] getChannel(short[] channel, int x0, byte[] data, int w, long byteOrder) {
		for (int i = 0; i < w; i++) {
			int pos = x0 + i * bpp;
			int v = ((data[pos + 1] & 0xff) << 8) | (data[pos] & 0xff);
			channel[i] = (short) v;
		}
		return channel;
	}
}
