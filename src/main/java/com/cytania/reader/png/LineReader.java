/*
 * Declares the contract for readers that decode PNG sample data by pixel or by line, with a reset
 * for reuse and the color model of the results.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads line from PNG
 */
interface LineReader {
    int readPixel(InputStream is) throws IOException;

    void readLine(InputStream is, byte[] line, int offs, boolean decode) throws IOException;

    void readLine(InputStream is, int[] line, int offs) throws IOException;

    byte[][] readLine(InputStream is, int w);

    void reset();

    ColorModel getColorModel();
}
