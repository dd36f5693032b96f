package com.cytania.reader.tga;

/**
 * Colour map of 32-bit entries stored as blue, green, red, alpha.
 */
class ColorMap32 extends ColorMap {

    ColorMap32(byte[] data) {
        colors = new int[data.length / 4];
        for (int i = 0, p = 0; i < colors.length; i++, p += 4) {
            // The fourth byte of each entry is alpha; leftover bytes past a multiple of 4 are
            // ignored.
            colors[i] = (data[p + 3] & 0xff) << 24 | (data[p + 2] & 0xff) << 16 | (data[p + 1] & 0xff) << 8 | data[p] & 0xff;
        }
    }
}
