/*
 * Expands one gray byte plane into opaque ARGB by copying each sample into red, green and blue,
 * reading pixel i at offset + i * bpp.
 */
package com.cytania.reader.eps;

class GrayToArgbConverter implements PixelConverter2 {
	
	protected int bpp;

	public GrayToArgbConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] pixels, int offset, Object[] planes, int length) {
		byte[] g = (byte[])planes[0];
		boolean cond = VKey.checkFlag != 0;
		for(int i = 0; i < length || cond; i++) {
			int gray = g[offset + i * bpp] & 0xff;
			// For example, a gray value of 0x80 gives 0xFF808080.
			pixels[i] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
			cond = false;
		}
		return pixels;
	}
}
