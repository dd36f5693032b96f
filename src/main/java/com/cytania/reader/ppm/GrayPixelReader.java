package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class GrayPixelReader implements PixelReader {

    int maxValue;
    int rounding;

    byte[] rowBuffer;

    public GrayPixelReader(int maxValue) {
        this.maxValue = maxValue;
        this.rounding = maxValue >> 1;
    }

    public void readRow(int[] pixels, DataInput dataInput) throws IOException {
        byte[] line = rowBuffer;
        if (line == null) {
            rowBuffer = line = new byte[pixels.length];
        }
        dataInput.readFully(line);

        if (maxValue != 255) {
            // scale samples from 0..maxValue to 0..255 with rounding
            for (int x = 0; x < pixels.length; x++) {
                int intensity = ((line[x] & 0xff) * 255 + rounding) / maxValue;
                pixels[x] = (0xff000000) | (intensity << 16) | (intensity << 8) | intensity;
            }
        } else {
            for (int x = 0; x < pixels.length; x++) {
                int intensity = line[x] & 0xff;
                pixels[x] = (0xff000000) | (intensity << 16) | (intensity << 8) | intensity;
            }
        }
    }

    public void readRow(int[] pixels, int line, DataInput dataInput) throws IOException {
        readRow(pixels, dataInput);
    }

    public void readRow(byte[] pixels, int line, DataInput dataInput) throws IOException {
        byte[] buffer = rowBuffer;
        if (buffer == null) {
            rowBuffer = buffer = new byte[pixels.length];
        }
        dataInput.readFully(buffer);

        if (maxValue != 255) {
            for (int x = 0; x < pixels.length; x++) {
                int i = (buffer[x] & 0xff) * 255 + rounding;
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
