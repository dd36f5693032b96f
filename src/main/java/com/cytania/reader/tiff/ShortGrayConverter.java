/*
 * Turns 16-bit gray samples into gray ARGB pixels built from the high byte of each sample, taking
 * alpha from the extra sample when one is present.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.Transformer;

class ShortGrayConverter extends BaseConverter {

	public ShortGrayConverter(int bps, int nextIFD) {
		super(bps, nextIFD);
	}

	public int[] convert(int[] pix, int x0, byte[] data, int w) {
		int a = 255;
		short[] row = new short[1];
		for (int i = 0; i < w; i++) {
			int pos = x0 + i * bpp;
			if (bpp >= 4 && extraSamples > 0) {
				// 0x4d4d marks big-endian data, where the alpha sample's high byte is at pos+2;
				// otherwise the high byte is at pos+3.
				a = data[pos + (byteOrder == 0x4d4d ? 2 : 3)] & 0xff; // alpha channel
			}
			Transformer.byteToShort(data, pos, row, 0, byteOrder == 0x4d4d);
			int g = (row[0] >> 8) & 0xff;
			pix[i] = (a << 24) + (g << 16) + (g << 8) + g;
		}
		return pix;
	}

	public byte[] getChannel(byte[] data, int off, byte[] tmp, int w, long channel) {
		// red, green, blue and grey are all the one grey sample
		return super.getChannel(data, off, tmp, w, 1L);
	}
}
