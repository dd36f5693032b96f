/*
 * Expands packed 1-bit rows into opaque ARGB, reading each byte from its high bit down; set bits
 * become black, clear bits white.
 */
package com.cytania.reader.ps6;

class BitmapPixelConverter implements PixelConverter {

    int blackColor = 0xff000000;
    int whiteColor = 0xffffffff;
    static int[] bitMasks = new int[]{1, 2, 4, 8, 16, 32, 64, 128};

    @Override
    public int[] convert(int[] out, int pos, Object[] rowData, int rowLen) {
        byte[] row = (byte[]) rowData[0];
        // The loop is sized by out.length, not rowLen; each pass consumes one source byte at pos +
        // i / 8.
        for (int i = 0; i < out.length;) {
            int rowPos = pos + i / 8;
            int acc = row[rowPos] & 0xff;
            for (int j = 0; j < 8; j++) {
                if (i + j < out.length) {
                    out[i + j] = (acc & bitMasks[7 - j]) != 0 ? blackColor : whiteColor;
                }
            }
            i += 8;
        }
        return out;
    }
}
