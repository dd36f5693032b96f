/*
 * Converts each pixel's Y, Cb and Cr samples to RGB, using four lookup tables built once from the
 * tile's bits per sample. The 8-bit path writes into the tile's own data arrays, while the 16-bit
 * path returns new arrays. Both paths produce either three separate planes or one interleaved
 * R,G,B array, depending on info.planar.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

/**
 * Converter to convert from YCrCb color space to RGB
 */

class YccToRgbProcessor extends ColorConverter {

    /**
     * Per-chroma-value offsets taken from YccToRgbTables and indexed directly by the Cb or Cr
     * sample. Red uses only Cr, blue uses only Cb, and green subtracts one term from each.
     */
    float[] crToR, crToG, cbToG, cbToB;

    /**
     * creates converter
     * @param info tile info
     */
    public YccToRgbProcessor(TileInfo info) {
        super(info);
        colorSpace = 3;
        // The tables must be filled before any convert call, because both convert methods index
        // them without a null check.
        initTables(info);
    }

    private void initTables(TileInfo tileInfo) {
        // Only channel 0's bit depth sizes the tables, so the Cb and Cr samples are expected to
        // share that depth.
        int bitsPerSamle = tileInfo.colorInfo.getBitsPerSample(0);
        YccToRgbTables t = new YccToRgbTables(bitsPerSamle);
        crToR = t.crToR;
        crToG = t.crToG;
        cbToG = t.cbToG;
        cbToB = t.cbToB;
    }

    /**
     * Converts tile info data from input color space to target color space from 8 bit input
     * @param data input
     * @param info tile info
     */
    protected void convert(final byte[][] data, TileInfo info) {
        // In planar mode the results overwrite info.data planes 0 to 2 in place. Otherwise
        // info.data[0] receives 3 bytes per pixel and must hold at least 3 * source.width entries.
        if (info.planar) {
            byte[][] planes = info.data;
            for (int i = 0; i < source.width; i++) {
                int y = data[0][i] & 0xff;
                int cb = data[1][i] & 0xff;
                int cr = data[2][i] & 0xff;
                // The float sum is truncated toward zero and then clamped. For example, y=250 with
                // a table value of 20.4 gives 270, which is stored as 255.
                int r = (int) (y + crToR[cr]);
                int g = (int) (y - cbToG[cb] - crToG[cr]);
                int b = (int) (y + cbToB[cb]);
                // Clamping to 0..255 happens before the byte cast, so no value wraps around. The
                // value 255 is stored as byte -1 and reads back as 255 through & 0xff.
                planes[0][i] = (byte) Math.min(255, Math.max(0, r));
                planes[1][i] = (byte) Math.min(255, Math.max(0, g));
                planes[2][i] = (byte) Math.min(255, Math.max(0, b));
            }
        } else {
            byte[] out = info.data[0];
            int outIndex = 0;
            for (int i = 0; i < source.width; i++) {
                int y = data[0][i] & 0xff;
                int cb = data[1][i] & 0xff;
                int cr = data[2][i] & 0xff;
                int r = (int) (y + crToR[cr]);
                int g = (int) (y - cbToG[cb] - crToG[cr]);
                int b = (int) (y + cbToB[cb]);
                out[outIndex++] = (byte) Math.min(255, Math.max(0, r));
                out[outIndex++] = (byte) Math.min(255, Math.max(0, g));
                out[outIndex++] = (byte) Math.min(255, Math.max(0, b));
            }
        }
    }

    /**
     * Converts tile info data from input color space to target color space from 16 bit input
     * @param data input
     * @param info tile info
     */
    protected short[][] convert(short[][] data, TileInfo info) {
        // Unlike the 8-bit overload, this one leaves info.data untouched and returns freshly
        // allocated arrays: 3 planes of width, or one array of width * 3.
        int width = source.width;
        short[][] out;
        if (info.planar) {
            out = new short[3][width];
            for (int i = 0; i < width; i++) {
                // Masking with 0xffff reads the signed shorts as 0..65535, so the tables are
                // indexed with values up to 65535.
                int y = data[0][i] & 0xffff;
                int cb = data[1][i] & 0xffff;
                int cr = data[2][i] & 0xffff;
                int r = (int) (y + crToR[cr]);
                int g = (int) (y - cbToG[cb] - crToG[cr]);
                int b = (int) (y + cbToB[cb]);
                // Results are clamped to 0..65535 before the short cast. For example, 70000
                // becomes 65535 and is stored as short -1.
                out[0][i] = (short) Math.min(65535, Math.max(0, r));
                out[1][i] = (short) Math.min(65535, Math.max(0, g));
                out[2][i] = (short) Math.min(65535, Math.max(0, b));
            }
        } else {
            short[] o = new short[width * 3];
            out = new short[][]{o};
            int outIndex = 0;
            for (int i = 0; i < width; i++) {
                int y = data[0][i] & 0xffff;
                int cb = data[1][i] & 0xffff;
                int cr = data[2][i] & 0xffff;
                int r = (int) (y + crToR[cr]);
                int g = (int) (y - cbToG[cb] - crToG[cr]);
                int b = (int) (y + cbToB[cb]);
                o[outIndex++] = (short) Math.min(65535, Math.max(0, r));
                o[outIndex++] = (short) Math.min(65535, Math.max(0, g));
                o[outIndex++] = (short) Math.min(65535, Math.max(0, b));
            }
        }
        return out;
    }
}
