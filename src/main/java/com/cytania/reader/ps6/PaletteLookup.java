/*
 * Resolves palette indexes to stored colors by direct array indexing.
 */
package com.cytania.reader.ps6;

class PaletteLookup {

    int[] palette;

    public PaletteLookup(int[] palette) {
        this.palette = palette;
    }

    int lookup(int idx) {
        return palette[idx];
    }
}
