/*
 * Converts pixels stored as separate L, a and b byte planes into opaque ARGB. It goes through CIE
 * XYZ, using the D65 white point constants, and then applies the XYZ-to-sRGB matrix.
 */
package com.cytania.reader.eps;

/** Converts L*a*b* data to ARGB */
class LabConverter implements PixelConverter2 {

    protected int bpp;
    boolean enabled = false;

    public LabConverter(int bpp) {
        this.bpp = bpp;
    }

    public int[] convert(int[] dst, int transpIndex, Object[] src, int srcTransparencyIndex) {
        byte[] lBytes = (byte[]) src[0];
        byte[] aBytes = (byte[]) src[1];
        byte[] bBytes = (byte[]) src[2];

        for (int i = 0; i < srcTransparencyIndex; i++) {
            int index = transpIndex + i * bpp;
            // L is passed as its unsigned byte, a as byte - 128 and b as byte + 128. labToArgb
            // then subtracts 256 from any value above 128, so a b byte of 10 becomes 138 and then
            // -118.
            dst[i] = 0xff000000 | labToArgb(lBytes[index] & 0xff, (aBytes[index] & 0xff) - 128, (bBytes[index] & 0xff) + 128);
        }
        return dst;
    }

    private static final float labEpsilon;

    static {
        float eps = 0.008856f;
        // This is the cube root of 0.008856, about 0.207, the limit on fx and fz below which the
        // linear segment of the inverse is used.
        labEpsilon = (float) Math.pow(eps, 1.0 / 3.0);
    }

    int labToArgb(float L, float a, float b) {
        // L arrives as 0..255 and is rescaled to the 0..100 L* range, so 255 gives 100.
        L = L * 100 / 255;
        a = a <= 128 ? a : a - 256;
        b = b <= 128 ? b : b - 256;
        float X, Y, Z;

        float yRatio, fy;
        // Below L = 8 the linear branch applies, with Y/Yn = L/903.3. The constant 0.13793103 is
        // 16/116.
        if (L < 8) {
            yRatio = L / 903.3f;
            fy = 7.787f * yRatio + 0.13793103f;
        } else {
            fy = L / 116 + 0.13793103f;
            yRatio = fy * fy * fy;
        }
        Y = yRatio * 100;
        // X compute
        float fx = fy + a / 500;
        X = fx <= labEpsilon ? 95.047f * (fx - 0.13793103f) / 7.787f : 95.047f * fx * fx * fx;
        // Z compute
        float fz = fy - b / 200;
        Z = fz <= labEpsilon ? 108.883f * (fz - 0.13793103f) / 7.787f : 108.883f * fz * fz * fz;

        // X, Y and Z are on a 0..100 scale. The matrix results are scaled by 2.55 to 0..255,
        // negatives become 0, and anything of 255 or more is capped at 255.
        float red = 3.240479f * X + -1.537150f * Y + -0.498535f * Z;
        float green = -0.969256f * X + 1.875992f * Y + 0.041556f * Z;
        float blue = 0.055648f * X + -0.204043f * Y + 1.057311f * Z;

        red = red < 0 ? 0 : (red * 2.55f);
        green = green < 0 ? 0 : (green * 2.55f);
        blue = blue < 0 ? 0 : (blue * 2.55f);

        // Alpha is not set here, because convert ors in 0xff000000.
        return ((red < 255 ? (int) red : 255) << 16) |
                ((green < 255 ? (int) green : 255) << 8) |
                (blue < 255 ? (int) blue : 255);
    }
}
