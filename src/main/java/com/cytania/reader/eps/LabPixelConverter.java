/*
 * Converts 8-bit CIELAB pixels to packed RGB ints through the inherited PixelConverter.convert
 * loop, which calls readInt49 or readInt4D per pixel. Both readers feed labToRgb. It maps Lab to
 * XYZ using the D65 white point (95.047, 100, 108.883), applies the standard XYZ-to-linear-RGB
 * matrix, and clamps each component to 0..255. The ints carry no alpha byte.
 */
package com.cytania.reader.eps;

class LabPixelConverter extends PixelConverter {
    // cube root of 0.008856
    private static final float epsilon = (float) Math.pow(0.008856415748596191, 0.3333333333333333);

    float[] scratch = new float[3];

    public LabPixelConverter(int bpp, int byteOrder) {
        super(bpp, byteOrder);
    }

    protected int readInt49(byte[] bs, int i) {
        return labToRgb(bs[i] & 0xff, bs[i + 1] & 0xff, bs[i + 2] & 0xff);
    }

    /**
     * In 'MM' order L, a and b are read from positions i+2, i+1 and i.
     */
    protected int readInt4D(byte[] bs, int i) {
        int L = bs[i + 2] & 0xff;
        int a = bs[i + 1] & 0xff;
        int b = bs[i] & 0xff;
        return labToRgb(L, a, b);
    }

    /**
     * @param L0      lightness (0..255)
     * @param a0      a* (0..255)
     * @param b0      b* (0..255)
     * @return rgb encoded in int
     */
    int labToRgb(float L0, float a0, float b0) {
        float L = L0 * 100f / 255f;
        // a and b are treated as signed: 0..128 stay as they are, and 129..255 map to -127..-1;
        // e.g. 200 becomes -56.
        float a = a0 <= 128 ? a0 : a0 - 256;
        float b = b0 <= 128 ? b0 : b0 - 256;
        float Y, fY;
        // Below L=8 the linear segment of the inverse is used. e.g. L0=255 gives L=100, fY=1 and
        // Y=1, then Y becomes 100 on the next step.
        if (L < 8f) {
            Y = L / 903.3f;
            fY = (7.787f * Y) + (16f / 116f);
        } else {
            fY = (L / 116f) + (16f / 116f);
            Y = fY * fY * fY;
        }
        Y *= 100f;
        float fX = fY + (a / 500f);
        float X;
        // fX at or below the cube root of 0.008856 (about 0.2069) takes the linear segment instead
        // of the cube.
        if (fX <= epsilon) {
            X = 95.047f * (fX - 16f / 116f) / 7.787f;
        } else {
            X = 95.047f * fX * fX * fX;
        }
        float fZ = fY - (b / 200f);
        float Z;
        if (fZ <= epsilon) {
            Z = 108.883f * (fZ - 16f / 116f) / 7.787f;
        } else {
            Z = 108.883f * fZ * fZ * fZ;
        }
        // The results are in 0..100, then scaled by 2.55 and truncated. For L0=255 and a0=b0=0,
        // each value lands near 100 and becomes about 255.
        float x = 3.240479f * X - 1.53715f * Y - 0.498535f * Z;
        float y = -0.969256f * X + 1.875992f * Y + 0.041556f * Z;
        float z = 0.055648f * X - 0.204043f * Y + 1.057311f * Z;
        if (x < 0) {
            x = 0;
        }
        x *= 255f / 100f;
        if (y < 0) {
            y = 0;
        }
        y *= 255f / 100f;
        if (z < 0) {
            z = 0;
        }
        z *= 255f / 100f;
        int r = (x < 255) ? (int) x : 255;
        int g = (y < 255) ? (int) y : 255;
        int b1 = (z < 255) ? (int) z : 255;
        return (r << 16) | (g << 8) | b1;
    }
}
