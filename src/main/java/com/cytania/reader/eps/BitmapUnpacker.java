/*
 * Expands a packed 1-bit bitmap held in the first source array into opaque black or white ARGB
 * pixels, eight pixels per byte, filling the whole destination array.
 */
package com.cytania.reader.eps;

/**
 * Unpacks BitMap data, converting each byte to 8 separate pixels, one bit each
 */
class BitmapUnpacker implements PixelConverter2 {
    int blackColor = 0xff000000;
    int whiteColor = 0xffffffff;
    static int[] bitMasks = {1, 2, 4, 8, 16, 32, 64, 128};

    public BitmapUnpacker() {
    }

    public int[] convert(int[] dst, int transpIndex, Object[] src, int srcTransparencyIndex) {
        byte[] bytes = (byte[]) src[0];
        for (int i = 0; i < dst.length; i += 8) {
            // transpIndex serves as the starting byte offset, so pixel i reads byte transpIndex +
            // i/8, masked to an unsigned value.
            int packed = 0xff & bytes[transpIndex + i / 8];
            for (int j = 0; j < 8; j++) {
                if (i + j < dst.length) {
                    // The most significant bit comes first and a set bit means black: byte 0xA0
                    // gives black, white, black, then five white pixels.
                    dst[i + j] = (packed & bitMasks[7 - j]) != 0 ? blackColor : whiteColor;
                } else {
                    break;
                }
            }
        }
        return dst;
    }
}
