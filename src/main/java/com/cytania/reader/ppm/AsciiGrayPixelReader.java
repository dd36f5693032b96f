/*
 * Reads plain-text grayscale rows, taking one sample per pixel from PpmTokenizer.readSample with
 * the header's maximum value.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reader for grayscale ascii pixels
 */
class AsciiGrayPixelReader implements PixelReader {

    int maxValue;

    AsciiGrayPixelReader(int maxValue) {
        this.maxValue = maxValue;
    }

    public void readRow(int[] row, DataInput in) throws IOException {
        for (int x = 0, len = row.length; x < len; x++) {
            int c = PpmTokenizer.readSample(in, maxValue);
            // The sample is copied into red, green and blue with alpha 255; for example, a sample
            // of 128 gives 0xff808080.
            row[x] = (255 << 24) | (c << 16) | (c << 8) | c;
        }
    }

    public void readRow(int[] channels, int channelFlags, DataInput in) throws IOException {
        readRow(channels, in);
    }

    public void readRow(byte[] channels, int channel, DataInput in) throws IOException {
        for (int x = 0; x < channel; x++) {
            // The cast keeps only the low 8 bits of each sample.
            channels[x] = (byte) PpmTokenizer.readSample(in, maxValue);
        }
    }
}
