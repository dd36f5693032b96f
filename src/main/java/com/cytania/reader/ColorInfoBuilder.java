/*
 * Collects ColorInfo fields through chained setters and copies them into a new ColorInfo in
 * create(); arrays are handed over by reference. setColorSpace replaces the names with that
 * space's defaults, so setColorNames must come after it to take effect.
 */
package com.cytania.reader;

public class ColorInfoBuilder {
    com.cytania.reader.pro.ColorTable colorTable;
    int colorSpace;
    int[] bitsPerSample;
    String[] colorNames;
    int unusedBits;
    boolean packed;

    /**
     * Forces color space 14 and fills in its default names only if none were set, so names given
     * earlier survive.
     */
    public ColorInfoBuilder setColorTable(com.cytania.reader.pro.ColorTable colorTable) {
        this.colorTable = colorTable;
        this.colorSpace = 14;
        if (colorNames == null) {
            colorNames = ColorInfo.getColorNames(colorSpace);
        }
        return this;
    }

    public ColorInfoBuilder setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
        colorNames = ColorInfo.getColorNames(colorSpace);
        return this;
    }

    public ColorInfoBuilder setBitsPerSample(int[] bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
        return this;
    }

    public ColorInfoBuilder setColorNames(String[] colorNames) {
        this.colorNames = colorNames;
        return this;
    }

    public ColorInfoBuilder setUnusedBits(int unusedBits) {
        this.unusedBits = unusedBits;
        return this;
    }

    public ColorInfoBuilder setPacked(boolean packed) {
        this.packed = packed;
        return this;
    }

    /**
     * Each call makes a new instance from the builder's current state.
     */
    public ColorInfo create() {
        ColorInfo ci = new ColorInfo();
        ci.colorNames = colorNames;
        ci.colorSpace = colorSpace;
        ci.bitsPerSample = bitsPerSample;
        ci.unusedBits = unusedBits;
        ci.packed = packed;
        ci.colorTable = colorTable;
        return ci;
    }
}
