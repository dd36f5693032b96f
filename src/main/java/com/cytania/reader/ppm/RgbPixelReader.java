/*
 * Reads rows of binary RGB pixels, three samples per pixel, each of one or two bytes depending on
 * maxValue. Each call fills a row buffer that is allocated on the first call and reused, then
 * converts it to opaque ARGB ints, to gray ARGB from one channel, or to interleaved RGB bytes.
 * Scaling to 0..255 rounds to nearest and is skipped when maxValue is 255. Sample extraction is
 * shared with GrayPixelReader.sample.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class RgbPixelReader implements PixelReader {

    int maxValue;
    int rounding;
    /**
     * Bytes per sample: 2 when the maximum value is over 255
     */
    int bytes;
    byte[] rowBuffer;

    public RgbPixelReader(int maxValue) {
        this.maxValue = maxValue;
        this.rounding = maxValue >> 1;
        this.bytes = maxValue > 255 ? 2 : 1;
    }

    public void readRow(int[] pixels, DataInput dataInput) throws IOException {
        byte[] line = rowBuffer;
        if (line == null) {
            // The buffer is sized from the first row's width; later rows must have the same width,
            // or readFully reads the wrong number of bytes.
            rowBuffer = line = new byte[pixels.length * 3 * bytes];
        }
        dataInput.readFully(line);

        if (maxValue != 255) {
            // scale samples from 0..maxValue to 0..255 with rounding
            for (int x = 0; x < pixels.length; x++) {
                // i counts samples, not bytes; sample doubles it for two-byte samples.
                int i = x * 3;
                int r = (GrayPixelReader.sample(line, i, bytes) * 255 + rounding) / maxValue;
                int g = (GrayPixelReader.sample(line, i + 1, bytes) * 255 + rounding) / maxValue;
                int b = (GrayPixelReader.sample(line, i + 2, bytes) * 255 + rounding) / maxValue;
                pixels[x] = (0xff000000) | (r << 16) | (g << 8) | b;
            }
        } else {
            for (int x = 0; x < pixels.length; x++) {
                int i = x * 3;
                // With maxValue 255, samples are single bytes already in 0..255.
                int r = line[i] & 0xff;
                int g = line[i + 1] & 0xff;
                int b = line[i + 2] & 0xff;
                pixels[x] = (0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * offset 0, 1 or 2 selects red, green or blue, and that channel is repeated in all three ARGB
     * channels to give gray.
     */
    public void readRow(int[] pixels, int offset, DataInput dataInput) throws IOException {
        byte[] line = rowBuffer;
        if (line == null) {
            rowBuffer = line = new byte[pixels.length * 3 * bytes];
        }
        dataInput.readFully(line);

        if (maxValue != 255) {
            for (int x = 0; x < pixels.length; x++) {
                int i = x * 3 + offset;
                int v = (GrayPixelReader.sample(line, i, bytes) * 255 + rounding) / maxValue;
                pixels[x] = (0xff000000) | (v << 16) | (v << 8) | v;
            }
        } else {
            for (int x = 0; x < pixels.length; x++) {
                int v = line[x * 3 + offset] & 0xff;
                pixels[x] = (0xff000000) | (v << 16) | (v << 8) | v;
            }
        }
    }

    /**
     * Here line is the pixel count, and pixels must hold three bytes per pixel, written in R, G, B
     * order.
     */
    public void readRow(byte[] pixels, int line, DataInput dataInput) throws IOException {
        byte[] buffer = rowBuffer;
        if (buffer == null) {
            rowBuffer = buffer = new byte[line * 3 * bytes];
        }
        dataInput.readFully(buffer);

        if (maxValue != 255) {
            for (int x = 0, i = 0; x < line; x++) {
                int index = x * 3;
                int r = (GrayPixelReader.sample(buffer, index, bytes) * 255 + rounding) / maxValue;
                int g = (GrayPixelReader.sample(buffer, index + 1, bytes) * 255 + rounding) / maxValue;
                int b = (GrayPixelReader.sample(buffer, index + 2, bytes) * 255 + rounding) / maxValue;
                pixels[i++] = (byte) r;
                pixels[i++] = (byte) g;
                pixels[i++] = (byte) b;
            }
        } else {
            for (int x = 0, i = 0; x < line; x++) {
                int index = x * 3;
                int r = buffer[index] & 0xff;
                int g = buffer[index + 1] & 0xff;
                int b = buffer[index + 2] & 0xff;
                pixels[i++] = (byte) r;
                pixels[i++] = (byte) g;
                pixels[i++] = (byte) b;
            }
        }
    }
}
