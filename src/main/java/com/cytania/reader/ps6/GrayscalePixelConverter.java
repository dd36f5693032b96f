/*
 * One array gives opaque pixels; two arrays are read as alpha, then gray. Each gray byte is copied
 * into red, green and blue, so 0x80 becomes 0xff808080 when opaque.
 */
package com.cytania.reader.ps6;

/**
 * Converts gray or alpha + gray rows to ARGB.
 */
class GrayscalePixelConverter implements PixelConverter {

    protected int bpp;

    public GrayscalePixelConverter(int bitsPerSample) {
        this.bpp = bitsPerSample;
    }

    public int[] convert(int[] out, int pos, Object[] rowData, int rowLen) {
        if (rowData.length == 1) {
            byte[] b = (byte[]) rowData[0];
            for (int i = 0; i < rowLen; i++) {
                // Only the byte at pos + i * bpp is used, so with bpp 2 every second byte is
                // skipped.
                int g = b[pos + i * bpp] & 0xff;
                out[i] = (0xff000000 | (g << 16) | (g << 8) | g);
            }
        } else {
            byte[] alpha = (byte[]) rowData[0];
            byte[] data = (byte[]) rowData[1];
            for (int i = 0; i < rowLen; i++) {
                int idx = pos + i * bpp;
                int g = data[idx] & 0xff;
                out[i] = (((alpha[idx] & 0xff) << 24) | (g << 16) | (g << 8) | g);
            }
        }
        return out;
    }
}
