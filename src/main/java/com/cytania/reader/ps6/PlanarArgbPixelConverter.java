/*
 * Packs four planar channel arrays directly into one int per pixel, with no color conversion.
 * Arrays 0, 1 and 2 fill bits 16-23, 8-15 and 0-7, and samples are read at pos + i * bpp.
 */
package com.cytania.reader.ps6;

class PlanarArgbPixelConverter implements PixelConverter {

    protected int bpp;

    public PlanarArgbPixelConverter(int bitsPerSample) {
        this.bpp = bitsPerSample;
    }

    @Override
    public int[] convert(int[] out, int pos, Object[] rowData, int rowLen) {
        byte[] c = (byte[]) rowData[0];
        byte[] m = (byte[]) rowData[1];
        byte[] y = (byte[]) rowData[2];
        byte[] k = (byte[]) rowData[3];

        for (int i = 0; i < rowLen; i++) {
            int wPos = pos + i * bpp;
            int cyan = c[wPos] & 0xff;
            int magenta = m[wPos] & 0xff;
            int yellow = y[wPos] & 0xff;
            // fourth channel goes to the top byte
            out[i] = (((k[wPos] & 0xff) << 24) | (cyan << 16) | (magenta << 8) | yellow);
        }
        return out;
    }
}
