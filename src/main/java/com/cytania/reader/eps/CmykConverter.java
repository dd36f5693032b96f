/*
 * Converts pixels held in four separate C, M, Y and K byte arrays to opaque ARGB, writing one
 * destination entry per pixel.
 */
package com.cytania.reader.eps;

/** Converts CMYK data to ARGB */
class CmykConverter implements PixelConverter2 {

    protected int bpp;

    public CmykConverter(int bpp) {
        this.bpp = bpp;
    }

    public int[] convert(int[] dst, int transpIndex, Object[] src, int srcTransparencyIndex) {
        byte[] cBytes = (byte[]) src[0];
        byte[] mBytes = (byte[]) src[1];
        byte[] yBytes = (byte[]) src[2];
        byte[] kBytes = (byte[]) src[3];
        // srcTransparencyIndex acts as the pixel count, and pixel i reads index transpIndex +
        // i*bpp in each of the four arrays, so bpp is the stride between samples.
        for (int i = 0; i < srcTransparencyIndex; i++) {
            int index = transpIndex + i * bpp;
            // C, M and Y are inverted while K is not, and K is then subtracted with the result
            // clamped to 0..255. For example, c byte 0 and k byte 55 give red 255 - 55 = 200.
            int c = 255 - (cBytes[index] & 0xff);
            int m = 255 - (mBytes[index] & 0xff);
            int y = 255 - (yBytes[index] & 0xff);
            int k = kBytes[index] & 0xff;

            int r = (c - k);
            r = r > 255 ? 255 : (r < 0 ? 0 : r);

            int g = (m - k);
            g = g > 255 ? 255 : (g < 0 ? 0 : g);

            int b = (y - k);
            b = b > 255 ? 255 : (b < 0 ? 0 : b);

            dst[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return dst;
    }
}
