/*
 * Implements the five PNG row filters in both directions: reconstruct methods undo a filter in
 * place on a row, and score methods apply one, writing the filter type byte then the filtered
 * bytes to an output array and returning a cost. chooseFilter runs the score methods and keeps the
 * cheapest output. In all methods offs is the byte distance to the same sample of the pixel on the
 * left, and prew is the previous row.
 */
package com.cytania.reader.png;

/**
 * Class which implements PNG filters.
 */
class PngFilters {
    public static final int NONE = 0;
    public static final int SUB = 1;
    public static final int UP = 2;
    public static final int AVERAGE = 3;
    public static final int PAETH = 4;

    /**
     * Bytes are updated left to right, so each addition uses a neighbor that is already
     * reconstructed; byte arithmetic wraps modulo 256.
     */
    static void reconstructSub(byte[] buffer, int offs) {
        for (int i = offs; i < buffer.length; i++) {
            buffer[i] += buffer[i - offs];
        }
    }

    static void reconstructUp(byte[] buffer, byte[] prew) {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] += prew[i];
        }
    }

    static void reconstructAverage(byte[] buffer, byte[] prew, int offs) {
        for (int i = 0; i < offs; i++) {
            // For the first pixel the left neighbor counts as 0, so only half of the byte above is
            // added.
            buffer[i] += (prew[i] & 0xff) / 2;
        }

        for (int i = offs; i < buffer.length; i++) {
            // Unsigned average rounded down, e.g. left 100 and above 51 give 151 / 2 = 75.
            buffer[i] += ((buffer[i - offs] & 0xff) + (prew[i] & 0xff)) / 2;
        }
    }

    static void reconstructPaeth(byte[] buffer, byte[] prew, int offs) {

        // With left and upper-left both 0 for the first pixel, the predictor always returns the
        // byte above, so plain addition is enough.
        for (int i = 0; i < offs; i++) {
            buffer[i] += prew[i];
        }

        for (int i = offs; i < buffer.length; i++) {
            buffer[i] += paethPredictor((buffer[i - offs] & 0xff), (prew[i] & 0xff), (prew[i - offs] & 0xff));
        }
    }

    static int scoreUpFilter(byte[] buffer, byte[] prew, byte[] out, int offs) {
        int score = 0;
        out[0] = (byte) UP;
        // k is the output position just past the filter type byte, the same index the other score
        // methods compute as i - offs + 1.
        for (int i = offs, k = 1; i < buffer.length; i++, k++) {
            int val = (buffer[i] & 0xff) - (prew[i] & 0xff);
            out[k] = (byte) val;
            score += Math.abs(val);
        }

        return score;
    }

    static int scoreSubFilter(byte[] buffer, byte[] out, int offs) {
        int score = 0;
        out[0] = (byte) SUB;
        for (int i = offs; i < buffer.length; i++) {
            int val = (buffer[i] & 0xff) - (buffer[i - offs] & 0xff);
            out[i - offs + 1] = (byte) val;
            score += Math.abs(val);
        }

        return score;
    }

    /**
     * The cost for no filtering is the plain sum of unsigned bytes, while the other filters sum
     * absolute differences, so all scores are comparable.
     */
    static int scoreNoneFilter(byte[] buffer, byte[] out, int offs) {
        int score = 0;
        out[0] = (byte) NONE;
        for (int i = offs; i < buffer.length; i++) {
            int val = (buffer[i] & 0xff);
            out[i - offs + 1] = (byte) val;
            score += val;
        }
        return score;
    }

    static int scoreAverageFilter(byte[] buffer, byte[] prew, byte[] out, int offs) {
        int score = 0;
        out[0] = (byte) AVERAGE;
        for (int i = offs; i < buffer.length; i++) {
            int val = (buffer[i] & 0xff) - (((buffer[i - offs] & 0xff) + (prew[i] & 0xff)) / 2);
            out[i - offs + 1] = (byte) val;
            score += Math.abs(val);
        }

        return score;
    }

    static int scorePaethFilter(byte[] buffer, byte[] prew, byte[] out, int offs) {
        int score = 0;
        out[0] = (byte) PAETH;
        for (int i = offs; i < buffer.length; i++) {
            int val = (buffer[i] & 0xff) - paethPredictor(
                    (buffer[i - offs] & 0xff),
                    (prew[i] & 0xff),
                    (prew[i - offs] & 0xff));
            out[i - offs + 1] = (byte) val;
            score += Math.abs(val);
        }

        return score;
    }

    /**
     * Picks whichever of left a, above b or upper-left c is closest to a + b - c; e.g. a=10, b=20,
     * c=5 give p=25, pa=15, pb=5, pc=20, so b is returned.
     */
    static int paethPredictor(int a, int b, int c) {
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        // Ties favor a, then b.
        if (pa <= pb && pa <= pc) {
            return a;
        } else if (pb <= pc) {
            return b;
        } else {
            return c;
        }
    }

    static byte[] chooseFilter(int filterType, byte[] buffer, byte[] prew, int offs) {
        // Two buffers are swapped rather than copied: after each winning score, the previous
        // selection becomes the scratch buffer for the next candidate.
        byte[] selected = new byte[buffer.length - offs + 1];
        byte[] other = new byte[buffer.length - offs + 1];
        int best = Integer.MAX_VALUE;
        int score = Integer.MAX_VALUE;
        // filter type 3 writes the unfiltered line only
        if (filterType == 3) {
            scoreNoneFilter(buffer, selected, offs);
            return selected;
        }
        // try every filter and keep the line with the lowest score
        best = scoreNoneFilter(buffer, selected, offs);
        score = scoreSubFilter(buffer, other, offs);
        // Strict comparison keeps the earlier filter on equal scores, so ties favor None, then
        // Sub, Up and Average.
        if (score < best) {
            best = score;
            byte[] tmp = selected;
            selected = other;
            other = tmp;
        }
        score = scoreUpFilter(buffer, prew, other, offs);
        if (score < best) {
            best = score;
            byte[] tmp = selected;
            selected = other;
            other = tmp;
        }
        score = scoreAverageFilter(buffer, prew, other, offs);
        if (score < best) {
            best = score;
            byte[] tmp = selected;
            selected = other;
            other = tmp;
        }
        score = scorePaethFilter(buffer, prew, other, offs);
        if (score < best) {
            best = score;
            byte[] tmp = selected;
            selected = other;
            other = tmp;
        }
        return selected;
    }
}
