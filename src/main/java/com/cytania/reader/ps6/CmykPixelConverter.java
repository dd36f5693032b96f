/*
 * Converts planar CMYK rows, with or without a leading alpha array, into ARGB ints. Four arrays
 * give opaque pixels; otherwise the first array is alpha and the next four are C, M, Y and K. Each
 * sample is read at pos + i * bpp.
 */
package com.cytania.reader.ps6;

class CmykPixelConverter implements PixelConverter {

    /**
     * Byte stride between samples in each channel array; the factory passes depth / 8.
     */
    protected int bpp;

    public CmykPixelConverter(int bitsPerSample) {
        this.bpp = bitsPerSample;
    }

    @Override
    public int[] convert(int[] out, int pos, Object[] rowData, int rowLen) {
        byte[] alpha;
        byte[] c;
        byte[] m;
        byte[] y;
        byte[] k;
        if (rowData.length == 4) {
            c = (byte[]) rowData[0];
            m = (byte[]) rowData[1];
            y = (byte[]) rowData[2];
            k = (byte[]) rowData[3];
            // fill alpha channel with 0xff
            alpha = new byte[c.length];
            for (int i = 0; i < k.length; i++) {
                alpha[i] = (byte) 0xff;
            }
        } else {
            alpha = (byte[]) rowData[0];
            c = (byte[]) rowData[1];
            m = (byte[]) rowData[2];
            y = (byte[]) rowData[3];
            k = (byte[]) rowData[4];
        }
        for (int i = 0; i < rowLen; i++) {
            int wPos = pos + i * bpp;
            // The ink values are inverted but K is not. With c = 255 and k = 255, cyan is 0 and
            // red is 255 - 0 = 255; with k = 0, every component clamps to 0.
            int cyan = 255 - (c[wPos] & 0xff);
            int magenta = 255 - (m[wPos] & 0xff);
            int yellow = 255 - (y[wPos] & 0xff);
            int black = k[wPos] & 0xff;

            // each color component is black minus its ink, clamped to 0..255
            int red = black - cyan;
            red = red > 255 ? 255 : red < 0 ? 0 : red;

            int green = black - magenta;
            green = green > 255 ? 255 : green < 0 ? 0 : green;

            int blue = black - yellow;
            blue = blue > 255 ? 255 : blue < 0 ? 0 : blue;

            out[i] = (((alpha[wPos] & 0xff) << 24) | (red << 16) | (green << 8) | blue);
        }
        return out;
    }
}
