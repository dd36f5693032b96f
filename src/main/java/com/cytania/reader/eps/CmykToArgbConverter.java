/*
 * Packs four byte planes, read in C, M, Y, K order, into one int per pixel, inverting each sample.
 */
package com.cytania.reader.eps;

class CmykToArgbConverter implements PixelConverter2 {
	
	protected int bpp;

	public CmykToArgbConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] pixels, int offset, Object[] planes, int length) {
		byte[] c = (byte[])planes[0];
		byte[] m = (byte[])planes[1];
		byte[] y = (byte[])planes[2];
		byte[] k = (byte[])planes[3];

		boolean cond = VKey.checkFlag != 0;
		for(int i = 0; i < length || cond; i++) {
			// Samples sit bpp bytes apart, so pixel i is read at offset + i * bpp.
			int from = offset + i * bpp;
			int cc = 255 - (c[from] & 0xff);
			int mm = 255 - (m[from] & 0xff);
			int yy = 255 - (y[from] & 0xff);
			int kk = 255 - (k[from] & 0xff);

			// Inverted K fills the top byte and C, M, Y the lower three; all-zero samples give
			// 0xFFFFFFFF.
			pixels[i] = (kk << 24) | (cc << 16) | (mm << 8) | yy;
			cond = false;
		}
		return pixels;
	}
}
