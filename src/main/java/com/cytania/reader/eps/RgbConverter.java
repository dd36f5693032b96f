/*
 * Packs one row of planar red, green and blue samples into opaque ARGB ints. It steps bpp bytes
 * per pixel in each plane and reads the first byte of each step.
 */
package com.cytania.reader.eps;

/** Converts planar RGB data to ARGB */
class RgbConverter implements PixelConverter2 {

    protected int bpp;

    public RgbConverter(int bpp) {
        this.bpp = bpp;
    }

    public int[] convert(int[] dst, int offset, Object[] src, int length) {
        byte[] r = (byte[]) src[0];
        byte[] g = (byte[]) src[1];
        byte[] b = (byte[]) src[2];
        for (int i = 0; i < length; i++) {
            // For example, offset 0 and bpp 2 make pixel 3 read byte 6 of each plane.
            int index = offset + i * bpp;
            dst[i] = 0xff000000 | ((r[index] & 0xff) << 16) | ((g[index] & 0xff) << 8) | (b[index] & 0xff);
        }
        return dst;
    }
}
