package com.cytania.reader.tga;

/**
 * The colour map of a TGA file, as ARGB values.
 */
abstract class ColorMap {

    int[] colors;

    /**
     * @param index the unsigned colour index, given as a byte
     */
    int getColor(int index) {
        // The mask makes byte values negative in Java index the upper half: (byte) -1 gives 255.
        return colors[index & 0xff];
    }
}
