/*
 * Reads rows of binary grayscale samples, one or two bytes each depending on maxValue, into a row
 * buffer that is allocated on first use and reused for later rows, so every row must have the
 * width of the first. Samples are scaled to 0..255 unless maxValue is 255, and are written as
 * opaque ARGB gray ints or as bytes. RgbPixelReader reuses the sample helper.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class GrayPixelReader implements PixelReader {

    int maxValue;
    int rounding;
    /**
     * Bytes per sample: 2 when the maximum value is over 255
     */
    int bytes;

    byte[] rowBuffer;

    public GrayPixelReader(int maxValue) {
        this.maxValue = maxValue;
        // Half of maxValue, added before dividing so that scaling rounds to nearest: for maxValue
        // 1023, a sample of 512 gives (512*255+511)/1023 = 128.
        this.rounding = maxValue >> 1;
        this.bytes = maxValue > 255 ? 2 : 1;
    }

    /**
     * The sample at the index, of one byte or of two, the most significant first.
     */
    static int sample(byte[] line, int index, int bytes) {
        // With two bytes, index counts samples rather than bytes, so sample 3 reads bytes 6 and 7.
        return bytes == 1 ? line[index] & 0xff : (line[2 * index] & 0xff) << 8 | line[2 * index + 1] & 0xff;
    }

    public void readRow(int[] pixels, DataInput dataInput) throws IOException {
        byte[] line = rowBuffer;
        if (line == null) {
            rowBuffer = line = new byte[pixels.length * bytes];
        }
        dataInput.readFully(line);

        if (maxValue != 255) {
            // scale samples from 0..maxValue to 0..255 with rounding
            for (int x = 0; x < pixels.length; x++) {
                int intensity = (sample(line, x, bytes) * 255 + rounding) / maxValue;
                pixels[x] = (0xff000000) | (intensity << 16) | (intensity << 8) | intensity;
            }
        } else {
            // bytes is 1 here, so each byte is already a sample in 0..255.
            for (int x = 0; x < pixels.length; x++) {
                int intensity = line[x] & 0xff;
                pixels[x] = (0xff000000) | (intensity << 16) | (intensity << 8) | intensity;
            }
        }
    }

    public void readRow(int[] pixels, int line, DataInput dataInput) throws IOException {
        // The second argument is ignored.
        readRow(pixels, dataInput);
    }

    public void readRow(byte[] pixels, int line, DataInput dataInput) throws IOException {
        byte[] buffer = rowBuffer;
        if (buffer == null) {
            rowBuffer = buffer = new byte[pixels.length * bytes];
        }
        dataInput.readFully(buffer);

        if (maxValue != 255) {
            for (int x = 0; x < pixels.length; x++) {
                int i = sample(buffer, x, bytes) * 255 + rounding;
                int v = i / maxValue;
                pixels[x] = (byte) v;
            }
        } else {
            for (int x = 0; x < pixels.length; x++) {
                int v = buffer[x] & 0xff;
                pixels[x] = (byte) v;
            }
        }
    }
}
