package com.cytania.reader.tga;

/**
 * Colour map of 24-bit entries stored as blue, green, red.
 */
class ColorMap24 extends ColorMap {

    ColorMap24(byte[] data) {
        colors = new int[data.length / 3];
        for (int i = 0, p = 0; i < colors.length; i++, p += 3) {
            // Blue comes first in each entry; one or two trailing bytes are ignored.
            colors[i] = 0xff000000 | (data[p + 2] & 0xff) << 16 | (data[p + 1] & 0xff) << 8 | data[p] & 0xff;
        }
    }
}
