/*
 * Decodes one colour-type-2 pixel into a packed ARGB int; alpha comes from the tRNS colour match,
 * or is 255 when there is no tRNS chunk.
 */
package com.cytania.reader.png;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads RGB rows (colour type 2), with the tRNS colour transparent.
 */
class RgbLineReader extends RowDecoder {

    RgbLineReader(PngReader reader) {
        super(reader);
    }

    public int readPixel(InputStream is) throws IOException {
        int r = readSample(is);
        int g = readSample(is);
        int b = readSample(is);
        // The tRNS comparison uses the samples before shifting, so 16-bit samples are matched at
        // full width.
        int alpha = alphaPalette != null ? alphaPalette.getAlpha(r, g, b) : 255;
        int shift = header.getBPS() - 8;
        return alpha << 24 | (r >> shift) << 16 | (g >> shift) << 8 | (b >> shift);
    }
}
