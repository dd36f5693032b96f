package com.cytania.reader.eps;

/**
 * Converts one row of planar samples, one byte array per channel, to ARGB pixels.
 */
interface PixelConverter2 {

    /**
     * Writes length pixels into out from index 0 and returns out. offset is a byte offset into each
     * channel array.
     */
    int[] convert(int[] out, int offset, Object[] planes, int length);
}
