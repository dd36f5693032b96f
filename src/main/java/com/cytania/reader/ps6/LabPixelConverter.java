/*
 * Converts Lab rows, given as three arrays or as alpha plus three, into ARGB. convert reads each
 * byte sample, shifts a and b toward a signed range and calls labToRgb, which goes through XYZ to
 * clamped RGB bytes.
 */
package com.cytania.reader.ps6;

class LabPixelConverter implements PixelConverter {

    protected int bpp;
    boolean labAlternate = false;

    /**
     * Cube root of 0.008856..., the f value at which the X and Z branches below switch from linear
     * to cubic.
     */
    private static final float labThreshold = (float) Math.pow(0.008856415748596191, 0.3333333333333333);

    public LabPixelConverter(int bitsPerSample) {
        this.bpp = bitsPerSample;
    }

    int labToRgb(float L, float a, float b) {

        // scale L to 0..100 and fold a and b into the signed range
        L = L * 100f / 255f;
        // a and b arrive from convert already offset, and values above 128 lose 256. A stored a of
        // 200 arrives as 72 directly; a stored b of 200 arrives as 328 and folds to 72.
        a = (a <= 128 ? a : a - 256);
        b = (b <= 128 ? b : b - 256);

        float yr;
        float fy;
        // Below L 8 the linear branch avoids the cube; 0.13793103 is 16/116.
        if (L < 8f) {
            yr = L / 903.3f;
            fy = 7.787f * yr + 0.13793103f;
        } else {
            fy = L / 116f + 0.13793103f;
            yr = fy * fy * fy;
        }
        float fx = fy + a / 500f;
        float fz = fy - b / 200f;

        // D65 white-point corrected
        float X, Y, Z;
        Y = yr * 100.0f;
        X = fx <= labThreshold ? 95.047f * (fx - 0.13793103f) / 7.787f : 95.047f * fx * fx * fx;
        Z = fz <= labThreshold ? 108.883f * (fz - 0.13793103f) / 7.787f : 108.883f * fz * fz * fz;

        // convert to RGB as specified by CCIR recommendation 709
        float r, g, b1;
        r = 3.240479f * X - 1.537150f * Y - 0.498535f * Z;
        g = -0.969256f * X + 1.875992f * Y + 0.041556f * Z;
        b1 = 0.055648f * X - 0.204043f * Y + 1.057311f * Z;


        // White trace: stored L 255, a 128 and b 128 give L 100, fy 1, X 95.047, Y 100, Z 108.883
        // and r about 100, which scales to about 255.
        r = r < 0 ? 0 : r * 2.55f;
        g = g < 0 ? 0 : g * 2.55f;
        b1 = b1 < 0 ? 0 : b1 * 2.55f;

        // Values at or above 255 clamp to 255, and the cast truncates the fraction.
        int red = r < 255 ? (int) r : 255;
        int green = g < 255 ? (int) g : 255;
        int blue = b1 < 255 ? (int) b1 : 255;
        int color = (red << 16) | (green << 8) | blue;
        return color;
    }

    @Override
    public int[] convert(int[] out, int pos, Object[] rowData, int rowLen) {

        if (rowData.length == 3) {
            byte[] bl = (byte[]) rowData[0];
            byte[] ba = (byte[]) rowData[1];
            byte[] bb = (byte[]) rowData[2];
            for (int i = 0; i < rowLen; i++) {
                int akku = 0;
                int wPos = pos + i * bpp;
                int l = bl[wPos] & 0xff;
                int a = ba[wPos] & 0xff;
                int b = bb[wPos] & 0xff;
                akku = labToRgb(l, a - 128, b + 128);
                out[i] = 0xff000000 | akku;
            }
        } else {
            byte[] balpha = (byte[]) rowData[0];
            byte[] bl = (byte[]) rowData[1];
            byte[] ba = (byte[]) rowData[2];
            byte[] bb = (byte[]) rowData[3];
            for (int i = 0; i < rowLen; i++) {
                int akku = 0;
                int wPos = pos + i * bpp;
                int l = bl[wPos] & 0xff;
                int a = ba[wPos] & 0xff;
                int b = bb[wPos] & 0xff;
                akku = labToRgb(l, a - 128, b + 128);
                out[i] = (balpha[wPos] & 0xff) << 24 | akku;
            }
        }
        return out;
    }
}
