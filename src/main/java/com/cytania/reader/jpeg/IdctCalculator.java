/*
 * Converts an 8x8 block of transform coefficients into samples centred on 128, optionally shrunk
 * by a factor step. Each 2D routine runs idct1d once per row into the shared block array, then
 * once per needed column of that array. It writes 128 + value / 4, rounded, into the caller's
 * output array. Because row, column and block are instance fields reused by every call, one
 * instance cannot run two transforms at once. The static idct2dQuality8 overloads keep only the DC
 * term and need no instance.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.EventSource;
import com.cytania.util.Vector;

final class IdctCalculator {

    static final double COS_PI4 = Math.cos(Math.PI / 4);
    static final double COS_PI8_DIFF = Math.cos(Math.PI / 8) - Math.cos(3 * Math.PI / 8);
    /**
     * This is cos(pi/4), the same value as COS_PI4. idct1d applies it to t0, while COS_PI4 is
     * applied to x4 - x5.
     */
    static final double COS_PI4_ALT = Math.cos(2 * Math.PI / 8);
    static final double COS_PI8_SUM = Math.cos(Math.PI / 8) + Math.cos(3 * Math.PI / 8);
    static final double COS_3PI8 = Math.cos(3 * Math.PI / 8);

    /**
     * SCALE_0 works out to sqrt(2), and SCALE_k is 2cos(k*pi/16) for the others; idct1d divides
     * input k by SCALE_k before its butterflies.
     */
    static final double SCALE_0 = (2.0 * Math.cos(0 * Math.PI / 16) / 2) * Math.sqrt(2);
    static final double SCALE_1 = (2.0 * Math.cos(1 * Math.PI / 16));
    static final double SCALE_2 = (2.0 * Math.cos(2 * Math.PI / 16));
    static final double SCALE_3 = (2.0 * Math.cos(3 * Math.PI / 16));
    static final double SCALE_4 = (2.0 * Math.cos(4 * Math.PI / 16));
    static final double SCALE_5 = (2.0 * Math.cos(5 * Math.PI / 16));
    static final double SCALE_6 = (2.0 * Math.cos(6 * Math.PI / 16));
    static final double SCALE_7 = (2.0 * Math.cos(7 * Math.PI / 16));

    /**
     * Holds the row-pass results indexed [row][x]; the second pass reads it back column by column,
     * overwriting whatever the last call left.
     */
    double[][] block = new double[8][8];
    Vector scratch = new Vector(3);
    /**
     * Callers pass column as tmp and reassign it from the return value, which is that same array,
     * so no new arrays are made per call.
     */
    double[] row = new double[8];
    double[] column = new double[8];

    /**
     * Only reads ds and fills tmp. Inputs 0, 2, 4, 6 build p0..p3 and inputs 1, 3, 5, 7 build
     * o0..o3, so tmp[i] and tmp[7 - i] are their sum and difference. A DC-only input d gives d /
     * sqrt(2) in all eight slots, so after both passes and /4 a block's DC of 100 becomes 12.5 per
     * sample.
     */
    static double[] idct1d(double[] ds, double[] tmp) {
        // The flag is read once on entry; while it is set, every call flips
        // EventSource.controlToggle once.
        boolean down = QuantizationTable.controlFlag;

        double s0 = ds[0] / SCALE_0;
        double s1 = ds[1] / SCALE_1;
        double s2 = ds[2] / SCALE_2;
        double s3 = ds[3] / SCALE_3;
        double s4 = ds[4] / SCALE_4;
        double s5 = ds[5] / SCALE_5;
        double s6 = ds[6] / SCALE_6;
        double s7 = ds[7] / SCALE_7;

        // Odd part
        double f0 = s5 - s3;
        double f1 = s1 + s7;
        double f2 = s1 - s7;
        double f3 = s5 + s3;

        double x4 = s2;
        double x5 = s6;
        double x6 = x4 + x5;

        double t0 = f1 - f3;
        double t1 = f1 + f3;

        // Rotator
        double s0_c0 = COS_PI4 * (x4 - x5);
        double sf_m1 = -COS_3PI8 * (f0 + f2);
        double s0_c1 = -COS_PI8_DIFF * f0 + sf_m1;
        double s0_c2 = COS_PI4_ALT * t0;
        double s0_c3 = COS_PI8_SUM * f2 + sf_m1;

        // Even part
        double x0 = s0;
        double x1 = s4;
        double x7 = x0 + x1;
        double x8 = x0 - x1;
        double e0 = s0_c0 + x6;

        double p0 = x7 + e0;
        double p1 = s0_c0 + x8;
        double p2 = x8 - s0_c0;
        double p3 = x7 - e0;

        double o0 = t1 + s0_c3;
        double o1 = s0_c3 + s0_c2;
        double o2 = s0_c2 - s0_c1;
        double o3 = -s0_c1;

        tmp[0] = p0 + o0;
        tmp[1] = p1 + o1;
        tmp[2] = p2 + o2;
        tmp[3] = p3 + o3;
        tmp[4] = p3 - o3;
        tmp[5] = p2 - o2;
        tmp[6] = p1 - o1;
        tmp[7] = p0 - o0;

        if (down) {
            EventSource.controlToggle = !EventSource.controlToggle;
        }
        return tmp;
    }

    /**
     * Unless step is 8, max = 8 / step, so step 2 fills a 4x4 and step 4 a 2x2 corner of output;
     * step 0 throws ArithmeticException here.
     */
    public short[][] idct2dSpeed(short[][] input, short[][] output, int step) {
        double[] row = this.row;
        double[][] block = this.block;
        if (step == 8) {
            // only the DC coefficient is used
            for (int y = 0; y < output.length; y++) {
                for (int x = 0; x < output[y].length; x++) {
                    // Integer division by 8 truncates toward zero, and the cast truncates again. A
                    // DC of 100 gives 128 + 12 + 0.5 = 140.5, which becomes 140.
                    output[y][x] = (short) (128 + input[0][0] / 8 + 0.5f);
                }
            }
            return output;
        }
        double[] column = this.column;
        int max = 8 / step;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                row[j] = input[i][j];
            }
            column = idct1d(row, column);
            for (int j = 0; j < 8; j++) {
                block[i][j] = column[j];
            }
        }

        // second pass only over the first max coefficients
        for (int k = 0; k < max; k++) {
            for (int y = 0; y < 8; y++) {
                // Row-pass entries from row max on are replaced by zero, so vertical coefficients
                // beyond the kept size are ignored.
                row[y] = y < max ? block[y][k] : 0;
            }
            column = idct1d(row, column);
            for (int y = 0; y < max; y++) {
                // Column k lands in output row k. Adding 0.5 before the short cast, which
                // truncates toward zero, rounds: 40 gives 138.5, stored as 138, and a lone DC of
                // 100 gives 141 here against 140 from the shortcut.
                output[k][y] = (short) (128 + column[y] / 4 + 0.5);
            }
        }
        return output;
    }

    /**
     * Column results still pass through a short cast before widening to int, so they are limited
     * to the short range.
     */
    public int[][] idct2dSpeed(int[][] input, int[][] output, int step) {
        double[] row = this.row;
        double[][] block = this.block;
        double[] column = this.column;
        if (step == 8) {
            // only the DC coefficient is used
            for (int y = 0; y < output.length; y++) {
                for (int x = 0; x < output[y].length; x++) {
                    output[y][x] = (int) (128 + input[0][0] / 8 + 0.5f);
                }
            }
            return output;
        }
        int max = 8 / step;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                row[j] = input[i][j];
            }
            column = idct1d(row, column);
            for (int j = 0; j < 8; j++) {
                block[i][j] = column[j];
            }
        }

        // second pass only over the first max coefficients
        for (int k = 0; k < max; k++) {
            for (int y = 0; y < 8; y++) {
                row[y] = y < max ? block[y][k] : 0;
            }
            column = idct1d(row, column);
            for (int y = 0; y < max; y++) {
                output[k][y] = (short) (128 + column[y] / 4 + 0.5);
            }
        }
        return output;
    }

    /**
     * The DC shortcut keeps fractions, but the column pass rounds through a short cast, so those
     * outputs are whole numbers.
     */
    public float[][] idct2dSpeed(float[][] input, float[][] output, int step) {
        double[] row = this.row;
        double[][] block = this.block;
        if (step == 8) {
            // only the DC coefficient is used
            for (int y = 0; y < output.length; y++) {
                for (int x = 0; x < output[y].length; x++) {
                    // The float version keeps the fraction and does not round. A DC of 100 gives
                    // 140.5.
                    output[y][x] = 128 + input[0][0] / 8f;
                }
            }
            return output;
        }
        double[] column = this.column;
        int max = 8 / step;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                row[j] = input[i][j];
            }
            column = idct1d(row, column);
            for (int j = 0; j < 8; j++) {
                block[i][j] = column[j];
            }
        }

        // second pass only over the first max coefficients
        for (int k = 0; k < max; k++) {
            for (int y = 0; y < 8; y++) {
                row[y] = y < max ? block[y][k] : 0;
            }
            column = idct1d(row, column);
            for (int y = 0; y < max; y++) {
                output[k][y] = (short) (128 + column[y] / 4 + 0.5);
            }
        }
        return output;
    }

    /**
     * The second pass gathers block[x][y], so column y goes to output row y / step and only every
     * step-th x is kept. Every y is visited, so with step 2 rows y = 0 and 1 both write output row
     * 0 and the y = 1 values remain.
     */
    short[][] idct2dBlock(short[][] input, short[][] output, int step) {
        double[] row = this.row;
        double[][] block = this.block;
        double[] column = this.column;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                row[x] = input[y][x];
            }
            column = idct1d(row, column);
            for (int x = 0; x < 8; x++) {
                block[y][x] = column[x];
            }
        }

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                row[x] = block[x][y];
            }
            column = idct1d(row, column);
            for (int x = 0; x < 8; x += step) {
                output[y / step][x / step] = (short) (128 + column[x] / 4 + 0.5);
            }
        }
        return output;
    }

    /**
     * Unlike idct2dBlock, every x is written as well, so each output cell keeps the last sample of
     * its step-by-step group, e.g. x = 1, y = 1 for cell 0,0 at step 2.
     */
    public int[][] idct2dQuality(int[][] input, int[][] output, int step) {
        double[] row = this.row;
        double[][] block = this.block;
        double[] column = this.column;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                row[x] = input[y][x];
            }
            column = idct1d(row, column);
            for (int x = 0; x < 8; x++) {
                block[y][x] = column[x];
            }
        }

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                row[x] = block[x][y];
            }
            column = idct1d(row, column);
            for (int x = 0; x < 8; x++) {
                output[y / step][x / step] = (short) (128 + column[x] / 4 + 0.5);
            }
        }
        return output;
    }

    /**
     * The row pass stores only columns 0, step, 2*step and so on, and the column pass visits only
     * those same y, so skipped block entries are never read.
     */
    public float[][] idct2dQuality(float[][] input, float[][] output, int step) {
        double[] row = this.row;
        double[][] block = this.block;
        double[] column = this.column;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                row[x] = input[y][x];
            }
            column = idct1d(row, column);
            for (int x = 0; x < 8; x += step) {
                block[y][x] = column[x];
            }
        }

        for (int y = 0; y < 8; y += step) {
            for (int x = 0; x < 8; x++) {
                row[x] = block[x][y];
            }
            column = idct1d(row, column);
            for (int x = 0; x < 8; x += step) {
                // The int cast truncates, then >> 2 floors, unlike the /4 used elsewhere: -6
                // becomes -2, giving 126.5, stored as 126, where the /4 paths store 127.
                output[y / step][x / step] = (short) (128 + ((int) column[x] >> 2) + 0.5);
            }
        }
        return output;
    }

    /**
     * Sets only output[0][0] and leaves the other cells as they were. The int cast drops the
     * fraction first; >> 3 then floors, so 100 gives 140 and -20 gives 125.
     */
    public static float[][] idct2dQuality8(float[][] input, float[][] output) {
        output[0][0] = (128 + ((int) input[0][0] >> 3));
        return output;
    }

    public static short[][] idct2dQuality8(short[][] input, short[][] output) {
        output[0][0] = (short) (128 + (input[0][0] >> 3));
        return output;
    }

}
