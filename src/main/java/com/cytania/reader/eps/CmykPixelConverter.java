/*
 * Turns CMYK pixels of one byte per channel, spaced bpp bytes apart, into opaque ARGB ints.
 * convert walks the pixels and calls readInt49 for 'II' or readInt4D for 'MM'. Subclasses override
 * these readers for other sample layouts, and any other byteOrder throws.
 */
package com.cytania.reader.eps;

class CmykPixelConverter extends PixelConverter {
    private final static String errorMessage = "".intern();

    public CmykPixelConverter(int bpp, int byteOrder) {
        super(bpp, byteOrder);
    }

    /**
     * Fills buf[0..length) with one pixel each, and b must hold offset + length*bpp bytes. The
     * alpha byte is set to 0xff here because the readers return only 24-bit RGB.
     */
    public int[] convert(int[] buf, int offset, byte[] b, int length) {
        if (byteOrder == 18761) { // 'II'
            for (int i = 0, k = 0; k < length; i++, k++) {
                buf[k] = 255 << 24 | readInt49(b, offset + (i * bpp));
            }
        } else if (byteOrder == 19789) { // 'MM'
            for (int i = 0, k = 0; k < length; i++, k++) {
                buf[k] = 255 << 24 | readInt4D(b, offset + (i * bpp));
            }
        } else {
            throw new RuntimeException(errorMessage);
        }
        return buf;
    }

    /**
     * cmyk->rgb
     */
    protected int readInt49(byte[] bs, int i) {
        // e.g. c=100, m=0, y=255, k=50 gives r=105, g=205, and b=-50, which is clamped to 0.
        int c = bs[i] & 0xff;
        int m = bs[i + 1] & 0xff;
        int y = bs[i + 2] & 0xff;
        int k = bs[i + 3] & 0xff;

        int r = 255 - c - k;
        r = r > 255 ? 255 : (r < 0 ? 0 : r);
        int g = 255 - m - k;
        g = g > 255 ? 255 : (g < 0 ? 0 : g);
        int b = 255 - y - k;
        b = b > 255 ? 255 : (b < 0 ? 0 : b);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Reads the same byte positions as readInt49, because byte order makes no difference for
     * single-byte samples.
     */
    protected int readInt4D(byte[] bs, int i) {
        int k = bs[i + 3] & 0xff;
        int y = bs[i + 2] & 0xff;
        int m = bs[i + 1] & 0xff;
        int c = bs[i] & 0xff;

        int r = 255 - k - c;
        r = r > 255 ? 255 : (r < 0 ? 0 : r);
        int g = 255 - m - k;
        g = g > 255 ? 255 : (g < 0 ? 0 : g);
        int b = 255 - y - k;
        b = b > 255 ? 255 : (b < 0 ? 0 : b);
        return (r << 16) + (g << 8) + b;
    }
}
