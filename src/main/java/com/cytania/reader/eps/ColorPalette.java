package com.cytania.reader.eps;

/**
 * ARGB colours of an indexed image
 */
class ColorPalette {

    int[] colors;

    public ColorPalette(int[] colors) {
        this.colors = colors;
    }

    int getColor(int index) {
        return colors[index];
    }
}
