package com.cytania.reader.jpeg.enc.qt;

import com.cytania.reader.jpeg.QuantizationTable;

/**
 * Quantization tables of a given quality, scaled from the example tables of
 * ITU T.81 annex K.1.
 */
public class QTFactory {

    /**
     * Luminance and chrominance tables of annex K.1 (tables K.1 and K.2), in zigzag order
     */
    static final int[] LUMINANCE = {
            16, 11, 12, 14, 12, 10, 16, 14, 13, 14, 18, 17, 16, 19, 24, 40,
            26, 24, 22, 22, 24, 49, 35, 37, 29, 40, 58, 51, 61, 60, 57, 51,
            56, 55, 64, 72, 92, 78, 64, 68, 87, 69, 55, 56, 80, 109, 81, 87,
            95, 98, 103, 104, 103, 62, 77, 113, 121, 112, 100, 120, 92, 101, 103, 99};
    static final int[] CHROMINANCE = {
            17, 18, 18, 24, 21, 24, 47, 26, 26, 47, 99, 66, 56, 66, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99};

    /**
     * @param quality 1 (smallest file) to 100 (best image); 50 gives the tables of annex K
     * @return table 0 for luminance and table 1 for chrominance
     */
    public static QuantizationTable[] getTables(int quality) {
        quality = Math.max(1, Math.min(100, quality));
        // For example, quality 25 gives scale 200, doubling the tables; 75 gives 50, halving them;
        // 100 gives 0, clamping every entry to 1.
        int scale = quality < 50 ? 5000 / quality : 200 - 2 * quality;
        return new QuantizationTable[]{scale(LUMINANCE, scale, 0), scale(CHROMINANCE, scale, 1)};
    }

    static QuantizationTable scale(int[] table, int scale, int tq) {
        int[] qnt = new int[64];
        for (int i = 0; i < 64; i++) {
            // Adding 50 rounds the percentage, so 16 at scale 200 gives 32. The clamp keeps
            // entries within 8 bits.
            qnt[i] = Math.max(1, Math.min(255, (table[i] * scale + 50) / 100));
        }
        // Precision 0 means 8-bit entries, as the clamp allows.
        return new QuantizationTable((byte) 0, (byte) tq, qnt);
    }
}
