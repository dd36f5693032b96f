/*
 * Converts three RGB planes per row to CMYK with full grey-component replacement, writing 8-bit
 * results into info.data and 16-bit ones into a new array, planar or interleaved as info.planar
 * says.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

/**
 * Converter from RGB to CMYK (grey component replaced by black)
 */
class SixBitInputProcessor extends ColorConverter {

	public SixBitInputProcessor(TileInfo info) {
		super(info);
		colorSpace = 10;
	}

	private void cmyk(int r, int g, int b, int max, int[] out) {
		// Example with max 255 and r 200, g 100, b 50: c 55, m 155, y 205, then k 55 gives 0, 100,
		// 150, 55.
		int c = max - r, m = max - g, y = max - b;
		int k = Math.min(c, Math.min(m, y));
		out[0] = c - k;
		out[1] = m - k;
		out[2] = y - k;
		out[3] = k;
	}

	protected void convert(byte[][] in, TileInfo info) {
		int[] p = new int[4];
		int pos = 0;
		for(int i = 0; i < source.width; i++) {
			cmyk(in[0][i] & 0xff, in[1][i] & 0xff, in[2][i] & 0xff, 255, p);
			for(int j = 0; j < 4; j++) {
				// Planar output puts one ink per plane; otherwise pos advances through C, M, Y, K
				// for each pixel in turn.
				if(info.planar) {
					info.data[j][i] = (byte) p[j];
				} else {
					info.data[0][pos++] = (byte) p[j];
				}
			}
		}
	}

	protected short[][] convert(short[][] in, TileInfo info) {
		int[] p = new int[4];
		short[][] out = info.planar ? new short[4][source.width] : new short[1][source.width * 4];
		int pos = 0;
		for(int i = 0; i < source.width; i++) {
			cmyk(in[0][i] & 0xffff, in[1][i] & 0xffff, in[2][i] & 0xffff, 0xffff, p);
			for(int j = 0; j < 4; j++) {
				if(info.planar) {
					out[j][i] = (short) p[j];
				} else {
					out[0][pos++] = (short) p[j];
				}
			}
		}
		return out;
	}
}
