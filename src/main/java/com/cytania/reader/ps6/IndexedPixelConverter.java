/*
 * Turns 8-bit palette indexes into opaque ARGB by looking each unsigned byte up in a PaletteLookup
 * and forcing the alpha byte to 0xff.
 */
package com.cytania.reader.ps6;

class IndexedPixelConverter implements PixelConverter {

    PaletteLookup palette;

    public IndexedPixelConverter(PaletteLookup palette) {
        this.palette = palette;
    }

    public int[] convert(int[] out, int pos, Object[] rowData, int rowLen) {
        byte[] source = (byte[]) rowData[0];
        for (int i = 0; i < rowLen; i++) {
            int idx = source[pos + i] & 0xff;
            out[i] = (0xff000000 | palette.lookup(idx));
        }
        return out;
    }
}
