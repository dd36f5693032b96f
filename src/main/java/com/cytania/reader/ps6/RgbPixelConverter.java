/*
 * Packs planar RGB rows into int pixels. Three arrays give opaque pixels; four arrays are packed
 * from the top byte down, with array 0 in bits 24-31 and array 3 in bits 0-7. Any other array
 * count leaves out untouched.
 */
package com.cytania.reader.ps6;

class RgbPixelConverter implements PixelConverter {

    protected int bpp;

    public RgbPixelConverter(int bitsPerSample) {
        this.bpp = bitsPerSample;
    }

    public int[] convert(int[] out, int pos, Object[] rowData, int rowLen) {
        if (rowData.length == 3) {
            byte[] r = (byte[]) rowData[0];
            byte[] g = (byte[]) rowData[1];
            byte[] b = (byte[]) rowData[2];
            for (int i = 0; i < rowLen; i++) {
                // With bpp 2, only the first byte of each sample is read.
                int idx = pos + i * bpp;
                out[i] = 0xff000000 | ((r[idx] & 0xff) << 16) | ((g[idx] & 0xff) << 8) | (b[idx] & 0xff);
            }
        } else if (rowData.length == 4) {
            byte[] r = (byte[]) rowData[0];
            byte[] g = (byte[]) rowData[1];
            byte[] b = (byte[]) rowData[2];
            byte[] a = (byte[]) rowData[3];
            for (int i = 0; i < rowLen; i++) {
                int idx = pos + i * bpp;
                out[i] = ((r[idx] & 0xff) << 24) | ((g[idx] & 0xff) << 16) | ((b[idx] & 0xff) << 8) | (a[idx] & 0xff);
            }
        }
        return out;
    }
}
