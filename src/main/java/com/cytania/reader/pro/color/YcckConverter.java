/*
 * Converts one row of four-sample pixels, source.width long, into three-sample RGB, either as
 * 16-bit samples returned in new arrays or as bytes written into the destination tile's own
 * buffers. Each output sample is the maximum minus the sum of one of the first three inputs and
 * the fourth, floored at zero. The destination tile's planar flag picks planar or interleaved
 * output.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

class YcckConverter extends ColorConverter {

    public YcckConverter(TileInfo source) {
        super(source);
        colorSpace = 6;
    }

    protected final short[][] convert(short[][] data, TileInfo res) {
        // All samples share the bit depth of the first source sample: for 8 bits max is 255, and
        // masking with it drops any higher bits of each short.
        int max = (1 << source.colorInfo.getBitsPerSample(0)) - 1;
        int componentsPerPixel = res.colorInfo.getBytesPerPixel();
        int p = 0;
        if (res.planar) {
            // One plane per output component, but only the first three are filled; any planes past
            // three stay zero.
            short[][] dst = new short[componentsPerPixel][source.width];
            for (; p < source.width; p++) {
                int y = data[0][p] & max;
                int cb = data[1][p] & max;
                int cr = data[2][p] & max;
                int k = data[3][p] & max;
                int r = y + k;
                int g = cb + k;
                int b = cr + k;
                // Worked for 8 bits: a first sample of 100 and a fourth of 50 give 255 - 150 =
                // 105, while 200 and 100 sum to 300, which is over 255, and give 0.
                r = r > max ? 0 : max - r;
                g = g > max ? 0 : max - g;
                b = b > max ? 0 : max - b;
                dst[0][p] = (short) r;
                dst[1][p] = (short) g;
                dst[2][p] = (short) b;
            }
            return dst;
        } else {
            // Three samples are written per pixel, back to back in one array, which is returned as
            // the single plane.
            short[] dst = new short[source.width * componentsPerPixel];
            int pos = 0;
            for (; p < source.width; p++) {
                int y = data[0][p] & max;
                int cb = data[1][p] & max;
                int cr = data[2][p] & max;
                int k = data[3][p] & max;
                int r = y + k;
                int g = cb + k;
                int b = cr + k;
                r = r > max ? 0 : max - r;
                g = g > max ? 0 : max - g;
                b = b > max ? 0 : max - b;
                dst[pos++] = (short) r;
                dst[pos++] = (short) g;
                dst[pos++] = (short) b;
            }
            return new short[][]{dst};
        }
    }

    /**
     * Same arithmetic fixed at 8 bits, but it returns nothing: the destination tile's data arrays
     * must already exist, each plane at least source.width long, or three bytes per pixel when
     * interleaved.
     */
    protected final void convert(byte[][] src, TileInfo dst) {
        int p = 0;
        int w = source.width;
        if (dst.planar) {
            byte[][] result = dst.data;
            for (; p < w; p++) {
                int y = src[0][p] & 0xff;
                int cb = src[1][p] & 0xff;
                int cr = src[2][p] & 0xff;
                int k = src[3][p] & 0xff;
                int r = y + k;
                int g = cb + k;
                int b = cr + k;
                r = r > 255 ? 0 : 255 - r;
                g = g > 255 ? 0 : 255 - g;
                b = b > 255 ? 0 : 255 - b;
                result[0][p] = (byte) r;
                result[1][p] = (byte) g;
                result[2][p] = (byte) b;
            }
        } else {
            byte[] result = dst.data[0];
            int pos = 0;
            for (; p < w; p++) {
                int y = src[0][p] & 0xff;
                int cb = src[1][p] & 0xff;
                int cr = src[2][p] & 0xff;
                int k = src[3][p] & 0xff;
                int r = y + k;
                int g = cb + k;
                int b = cr + k;
                r = r > 255 ? 0 : 255 - r;
                g = g > 255 ? 0 : 255 - g;
                b = b > 255 ? 0 : 255 - b;
                result[pos++] = (byte) r;
                result[pos++] = (byte) g;
                result[pos++] = (byte) b;
            }
        }
    }
}
