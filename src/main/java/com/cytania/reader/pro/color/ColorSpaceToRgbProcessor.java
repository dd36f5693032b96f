package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

/**
 * Converter to convert from arbitrary color space to RGB
 */

class ColorSpaceToRgbProcessor extends ColorConverter {

    /**Color space to convert to*/
    ColorSpace targetColorSpace;

    /**
     * Creates converter to convert to sRGB color space
     * @param info tile info
     */
    public ColorSpaceToRgbProcessor(TileInfo info) {
        this(info, ColorSpace.S_RGB);
    }

    /**
     * Creates converter
     * @param info tile info
     * @param targetColorSpace color space to convet to
     */
    public ColorSpaceToRgbProcessor(TileInfo info, ColorSpace targetColorSpace) {
        super(info);
        this.targetColorSpace = targetColorSpace != null ? targetColorSpace : ColorSpace.S_RGB;
        colorSpace = 8;
    }

    /**
     * Converts tile info data from input color space to target color space from 8 bit input
     * @param data input
     * @param info tile info
     */
    protected void convert(final byte[][] data, TileInfo info) {
        float[] rgb = new float[3];
        int width = source.width;
        if (info.planar) {
            byte[][] out = info.data;
            for (int i = 0; i < width; i++) {
                int p1 = data[0][i] & 0xff;
                int p2 = data[1][i] & 0xff;
                int p3 = data[2][i] & 0xff;
                targetColorSpace.convert(p1, p2, p3, rgb);
                out[0][i] = (byte) rgb[0];
                out[1][i] = (byte) rgb[1];
                out[2][i] = (byte) rgb[2];
            }
        } else {
            byte[] out = info.data[0];
            int outIndex = 0;
            for (int i = 0; i < width; i++) {
                int p1 = data[0][i] & 0xff;
                int p2 = data[1][i] & 0xff;
                int p3 = data[2][i] & 0xff;
                targetColorSpace.convert(p1, p2, p3, rgb);
                out[outIndex++] = (byte) rgb[0];
                out[outIndex++] = (byte) rgb[1];
                out[outIndex++] = (byte) rgb[2];
            }
        }
    }

    /**
     * Converts tile info data from input color space to target color space from 16 bit input
     * @param data input
     * @param info tile info
     */
    protected short[][] convert(short[][] data, TileInfo info) {
        float[] rgb = new float[3];
        int width = source.width;
        short[][] out;
        if (info.planar) {
            out = new short[3][width];
            for (int i = 0; i < width; i++) {
                int p1 = (data[0][i] >> 8) & 0xff;
                int p2 = (data[1][i] >> 8) & 0xff;
                int p3 = (data[2][i] >> 8) & 0xff;
                targetColorSpace.convert(p1, p2, p3, rgb);
                out[0][i] = (short) ((int) rgb[0] << 8);
                out[1][i] = (short) ((int) rgb[1] << 8);
                out[2][i] = (short) ((int) rgb[2] << 8);
            }
        } else {
            short[] t = new short[width * 3];
            out = new short[][]{t};
            int outIndex = 0;
            for (int i = 0; i < width; i++) {
                int p1 = (data[0][i] >> 8) & 0xff;
                int p2 = (data[1][i] >> 8) & 0xff;
                int p3 = (data[2][i] >> 8) & 0xff;
                targetColorSpace.convert(p1, p2, p3, rgb);
                t[outIndex++] = (short) ((int) rgb[0] << 8);
                t[outIndex++] = (short) ((int) rgb[1] << 8);
                t[outIndex++] = (short) ((int) rgb[2] << 8);
            }
        }
        return out;
    }
}
