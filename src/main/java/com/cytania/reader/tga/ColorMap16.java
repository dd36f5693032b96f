package com.cytania.reader.tga;

/**
 * Colour map of 16-bit entries, A1R5G5B5, or of 15-bit ones, X1R5G5B5, which are opaque.
 */
class ColorMap16 extends ColorMap {

    ColorMap16(short[] data, boolean alpha) {
        colors = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            int v = data[i];
            // Each 5-bit field is shifted up by 3, so 31 becomes 248; the top bit gives alpha 255
            // or 0 only when alpha is asked for.
            colors[i] = (alpha ? 0xff * (v >> 15 & 1) : 0xff) << 24 | (v >> 10 & 0x1f) << 19 | (v >> 5 & 0x1f) << 11 | (v & 0x1f) << 3;
        }
    }
}
