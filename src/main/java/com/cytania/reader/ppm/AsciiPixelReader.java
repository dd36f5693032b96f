/*
 * Decodes rows of a plain-text pixel stream in which each pixel is three whitespace-separated
 * decimal samples, read one at a time through PpmTokenizer.readSample, which also scales them to
 * 0..255 using the maxValue given at construction. Rows come out as packed opaque ARGB ints, as
 * ARGB gray built from one chosen channel, or as interleaved RGB bytes.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class AsciiPixelReader implements PixelReader {

    int maxValue;

    AsciiPixelReader(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Each pixel becomes 0xff000000 with red, green and blue in bits 16, 8 and 0, and
     * pixels.length pixels are read.
     */
    public void readRow(int[] pixels, DataInput dataInput) throws IOException {
        for (int x = 0; x < pixels.length; x++) {
            int r = PpmTokenizer.readSample(dataInput, maxValue);
            int g = PpmTokenizer.readSample(dataInput, maxValue);
            int b = PpmTokenizer.readSample(dataInput, maxValue);
            pixels[x] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * colorSpace 0, 1 or 2 picks red, green or blue. All three samples are still read so the
     * stream stays aligned on pixel boundaries, and the kept sample is copied into every channel.
     * Any other value throws an IOException before anything is read.
     */
    public void readRow(int[] pixels, int colorSpace, DataInput dataInput) throws IOException {
        switch (colorSpace) {
            case 0:
                for (int x = 0; x < pixels.length; x++) {
                    int r = PpmTokenizer.readSample(dataInput, maxValue);
                    int g = PpmTokenizer.readSample(dataInput, maxValue);
                    int b = PpmTokenizer.readSample(dataInput, maxValue);
                    pixels[x] = 0xff000000 | (r << 16) | (r << 8) | r;
                }
                break;
            case 1:
                for (int x = 0; x < pixels.length; x++) {
                    int r = PpmTokenizer.readSample(dataInput, maxValue);
                    int g = PpmTokenizer.readSample(dataInput, maxValue);
                    int b = PpmTokenizer.readSample(dataInput, maxValue);
                    pixels[x] = 0xff000000 | (g << 16) | (g << 8) | g;
                }
                break;
            case 2:
                for (int x = 0; x < pixels.length; x++) {
                    int r = PpmTokenizer.readSample(dataInput, maxValue);
                    int g = PpmTokenizer.readSample(dataInput, maxValue);
                    int b = PpmTokenizer.readSample(dataInput, maxValue);
                    pixels[x] = 0xff000000 | (b << 16) | (b << 8) | b;
                }
                break;
            default:
                throw new IOException(errorPrefix + colorSpace);
        }
    }

    /**
     * The maxValue parameter serves only as the pixel count, while scaling uses the field. pixels
     * must hold three bytes per pixel, written in R, G, B order.
     */
    public void readRow(byte[] pixels, int maxValue, DataInput dataInput) throws IOException {
        for (int x = 0, i = 0; x < maxValue; x++) {
            int r = PpmTokenizer.readSample(dataInput, this.maxValue);
            int g = PpmTokenizer.readSample(dataInput, this.maxValue);
            int b = PpmTokenizer.readSample(dataInput, this.maxValue);
            pixels[i++] = (byte) r;
            pixels[i++] = (byte) g;
            pixels[i++] = (byte) b;
        }
    }

    private static String errorPrefix;

    // decodes the error message prefix
    static {
        char[] a = "".toCharArray();
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= (i % 5 == 0) ? 98 : ((i % 5 == 1) ? 71 :
                    ((i % 5 == 2) ? 66 : ((i % 5 == 3) ? 40 : 91)));
        }
        String s = new String(a);
        errorPrefix = s.intern();
    }
}
