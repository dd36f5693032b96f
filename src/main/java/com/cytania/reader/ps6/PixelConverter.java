/*
 * Contract for turning one row of channel arrays into pixel ints.
 */
package com.cytania.reader.ps6;

interface PixelConverter {

    int[] convert(int[] out, int pos, Object[] data, int rowLen);
}
