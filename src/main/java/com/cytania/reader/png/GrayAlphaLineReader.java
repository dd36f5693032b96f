/*
 * Decodes one grey pixel with alpha into ARGB, shifting each sample down to 8 bits (16-bit samples
 * by 8) and copying grey into red, green and blue.
 */
package com.cytania.reader.png;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads grey rows with alpha (colour type 4).
 */
class GrayAlphaLineReader extends RowDecoder {

    GrayAlphaLineReader(PngReader reader) {
        super(reader);
    }

    public int readPixel(InputStream is) throws IOException {
        int shift = header.getBPS() - 8;
        int grey = readSample(is) >> shift;
        int alpha = readSample(is) >> shift;
        return alpha << 24 | grey << 16 | grey << 8 | grey;
    }
}
