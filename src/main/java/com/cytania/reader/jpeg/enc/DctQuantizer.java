/*
 * Turns one block of sample values into quantized coefficients. The block is copied row-major into
 * a flat 64-float buffer and transformed in place by a separable forward DCT, rows first and then
 * columns. Each result is then multiplied by the matching quantization entry, rounded, and written
 * back row-major. Calls share nothing apart from the arrays the caller passes in.
 */
package com.cytania.reader.jpeg.enc;

class DctQuantizer {

    /**
     * cd and compressed are walked row-major in the same order, so each coefficient keeps its row
     * and column position and no zigzag reordering happens. cd may hold at most 64 values in
     * total, or the copy runs past the buffer.
     */
    public static void fdctAndQuantization(short[][] cd, float[] qt, short[][] compressed) {
        // Zero-filled on each call, so if cd holds fewer than 64 values the missing tail enters
        // the transform as zeros.
        float dctData[] = new float[64];

        int k = 0;
        for (int i = 0; i < cd.length; i++) {
            for (int j = 0; j < cd[i].length; j++) {
                dctData[k++] = cd[i][j];
            }
        }

        forwardDct(dctData);
        quantizeAndStore(dctData, qt, compressed);
    }

    /**
     * Outputs are not normalized. If every input is v, the row pass leaves 8v at the start of each
     * row, the column pass leaves 64v at index 0, and every other coefficient is 0. The column
     * pass reads the row pass's results, so the two loops must stay in this order.
     */
    static void forwardDct(float[] dctData) {
        int i;
        float tmp0, tmp1, tmp2, tmp3, tmp4, tmp5, tmp6, tmp7;
        float tmp10, tmp11, tmp12, tmp13;
        float z1, z2, z3, z4, z5, z11, z13;
        int dataOff = 0;

        // pass over the rows
        for (i = 0; i < 8; i++) {
            // Mirrored pairs (0,7), (1,6), (2,5) and (3,4): the sums feed the even outputs and the
            // differences feed the odd ones.
            tmp0 = dctData[dataOff] + dctData[dataOff + 7];
            tmp7 = dctData[dataOff] - dctData[dataOff + 7];
            tmp1 = dctData[dataOff + 1] + dctData[dataOff + 6];
            tmp6 = dctData[dataOff + 1] - dctData[dataOff + 6];
            tmp2 = dctData[dataOff + 2] + dctData[dataOff + 5];
            tmp5 = dctData[dataOff + 2] - dctData[dataOff + 5];
            tmp3 = dctData[dataOff + 3] + dctData[dataOff + 4];
            tmp4 = dctData[dataOff + 3] - dctData[dataOff + 4];

            tmp10 = tmp0 + tmp3;
            tmp13 = tmp0 - tmp3;
            tmp11 = tmp1 + tmp2;
            tmp12 = tmp1 - tmp2;

            // For a constant row of v, tmp10 and tmp11 are both 4v, giving 8v at offset 0 and 0 at
            // offset 4.
            dctData[dataOff] = tmp10 + tmp11;
            dctData[dataOff + 4] = tmp10 - tmp11;

            z1 = (tmp12 + tmp13) * 0.707106781f;
            dctData[dataOff + 2] = tmp13 + z1;
            dctData[dataOff + 6] = tmp13 - z1;

            tmp10 = tmp4 + tmp5;
            tmp11 = tmp5 + tmp6;
            tmp12 = tmp6 + tmp7;

            z5 = (tmp10 - tmp12) * 0.382683433f;
            z2 = 0.541196100f * tmp10 + z5;
            z4 = 1.306562965f * tmp12 + z5;
            z3 = tmp11 * 0.707106781f;

            z11 = tmp7 + z3;
            z13 = tmp7 - z3;

            dctData[dataOff + 5] = z13 + z2;
            dctData[dataOff + 3] = z13 - z2;
            dctData[dataOff + 1] = z11 + z4;
            dctData[dataOff + 7] = z11 - z4;

            dataOff += 8;
        }

        // pass over the columns
        for (dataOff = 0, i = 0; i < 8; i++) {

            // Same butterfly down each column, where offsets 8 to 56 step through the column's
            // rows and dataOff advances by one column per iteration.
            tmp0 = dctData[dataOff] + dctData[dataOff + 56];
            tmp7 = dctData[dataOff] - dctData[dataOff + 56];
            tmp1 = dctData[dataOff + 8] + dctData[dataOff + 48];
            tmp6 = dctData[dataOff + 8] - dctData[dataOff + 48];
            tmp2 = dctData[dataOff + 16] + dctData[dataOff + 40];
            tmp5 = dctData[dataOff + 16] - dctData[dataOff + 40];
            tmp3 = dctData[dataOff + 24] + dctData[dataOff + 32];
            tmp4 = dctData[dataOff + 24] - dctData[dataOff + 32];

            tmp10 = tmp0 + tmp3;
            tmp13 = tmp0 - tmp3;
            tmp11 = tmp1 + tmp2;
            tmp12 = tmp1 - tmp2;

            dctData[dataOff] = tmp10 + tmp11;
            dctData[dataOff + 32] = tmp10 - tmp11;

            z1 = (tmp12 + tmp13) * 0.707106781f;
            dctData[dataOff + 16] = tmp13 + z1;
            dctData[dataOff + 48] = tmp13 - z1;

            tmp10 = tmp4 + tmp5;
            tmp11 = tmp5 + tmp6;
            tmp12 = tmp6 + tmp7;

            z5 = (tmp10 - tmp12) * 0.382683433f;
            z2 = 0.541196100f * tmp10 + z5;
            z4 = 1.306562965f * tmp12 + z5;
            z3 = tmp11 * 0.707106781f;

            z11 = tmp7 + z3;
            z13 = tmp7 - z3;

            dctData[dataOff + 40] = z13 + z2;
            dctData[dataOff + 24] = z13 - z2;
            dctData[dataOff + 8] = z11 + z4;
            dctData[dataOff + 56] = z11 - z4;

            dataOff++;
        }
    }

    /**
     * One flat index k runs through dctData and qt while compressed is walked row-major, so qt
     * needs at least as many entries as compressed has cells. Because qt is multiplied, a table of
     * divisors must be passed in as reciprocals.
     */
    private static void quantizeAndStore(float[] dctData,
                                         float[] qt,
                                         short[][] compressed) {
        int k = 0;
        for (int i = 0; i < compressed.length; i++) {
            for (int j = 0; j < compressed[i].length; j++) {
                // Rounded to the nearest step; results outside the short range wrap in the
                // narrowing cast.
                compressed[i][j] = (short) Math.round(dctData[k] * qt[k]);
                k++;
            }
        }
    }
}
