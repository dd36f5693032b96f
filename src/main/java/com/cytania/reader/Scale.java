/*
 * Holds one way of requesting an output size, either a longest side, a target width and/or height,
 * or explicit factors, and converts it into horizontal and vertical factors for a given original
 * size. Factors are original divided by target, so a value above 1 shrinks.
 */
package com.cytania.reader;

public class Scale {
    Integer fixedSize;
    Integer width, height;
    Float scaleX;
    Float scaleY;

    public Scale(int size) {
        this.fixedSize = new Integer(size);
    }

    /**
     * A non-positive dimension counts as unset, and at least one of the two must be set.
     */
    public Scale(int width, int height) {
        this.width = width > 0 ? new Integer(width) : null;
        this.height = height > 0 ? new Integer(height) : null;
        if (this.width == null && this.height == null) throw new IllegalArgumentException();
    }

    public Scale(float scaleX, float scaleY) {
        this.scaleX = new Float(scaleX);
        this.scaleY = new Float(scaleY);
    }

    /**
     * Writes f[0] and f[1]. In non-strict mode the first configured option returns. In strict mode
     * every later branch also runs, so the last applicable assignment wins. Example: fixedSize 200
     * with 800x600 gives 800 / 200 = 4 for both axes; width 400 alone gives 800 / 400 = 2 for
     * both.
     */
    public void computeScaleFactors(int ow, int oh, float[] f) {
        boolean strict = AbstractImageReader.strictMode;
        if (scaleX != null) {
            f[0] = scaleX;
            f[1] = scaleY;
            if (!strict) {
                return;
            }
        }
        if (fixedSize != null) {
            float factor = Math.max(ow, oh) / fixedSize.floatValue();
            f[0] = factor;
            f[1] = factor;
            if (!strict) {
                return;
            }
        }
        if (width == null) {
            float factor = oh / height.floatValue();
            f[0] = factor;
            f[1] = factor;
            if (!strict) {
                return;
            }
        }
        if (height == null) {
            float factor = ow / width.floatValue();
            f[0] = factor;
            f[1] = factor;
            if (!strict) {
                return;
            }
        }
        // With both dimensions set each axis is independent: 800x600 toward 400x200 gives 2 and 3.
        f[0] = ow / width.floatValue();
        f[1] = oh / height.floatValue();
    }

}
