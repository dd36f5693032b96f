/*
 * Decodes one colour-type-6 pixel into a packed ARGB int from red, green, blue and alpha samples
 * read in that order.
 */
package com.cytania.reader.png;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads RGB rows with alpha (colour type 6).
 */
class RgbAlphaLineReader extends RowDecoder {

    RgbAlphaLineReader(PngReader reader) {
        super(reader);
    }

    public int readPixel(InputStream is) throws IOException {
        // 8 for 16-bit samples, keeping their high byte, and 0 for 8-bit ones.
        int shift = header.getBPS() - 8;
        int r = readSample(is) >> shift;
        int g = readSample(is) >> shift;
        int b = readSample(is) >> shift;
        int alpha = readSample(is) >> shift;
        return alpha << 24 | r << 16 | g << 8 | b;
    }
}
