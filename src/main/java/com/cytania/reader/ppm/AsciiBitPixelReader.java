/*
 * Decodes rows of a plain-text bitmap, where each pixel is one character: '1' becomes opaque black
 * and '0' becomes opaque white. Rows come out either as packed ARGB ints or as one byte per pixel.
 * Characters come from PpmTokenizer.readNonBlankChar, and any other character stops the row with
 * an IOException whose message is decoded once when the class loads.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class AsciiBitPixelReader implements PixelReader {

    // the message is stored XOR-encoded and decoded at class initialization
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
        // in a cycle, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static String errorMessage = decode("");

    public void readRow(int[] data, DataInput in) throws IOException {
        for (int x = 0, len = data.length; x < len; x++) {
            // The int array's length sets how many pixels are read, so the caller must size it to
            // the image width.
            char c = PpmTokenizer.readNonBlankChar(in);
            if (c == '1') {
                data[x] = 0xff000000;
            } else if (c == '0') {
                data[x] = 0xffffffff;
            } else {
                throw new IOException(errorMessage);
            }
        }
    }

    public void readRow(int[] channels, int channelFlags, DataInput in) throws IOException {
        // The channel flags are ignored: a bitmap has one value per pixel, so the full ARGB row is
        // produced exactly as in the two-argument form.
        readRow(channels, in);
    }

    public void readRow(byte[] channels, int channel, DataInput in) throws IOException {
        // Here the count comes from channel, not from the array length, and the bytes hold the
        // inverse of the bit: 0 for '1' and 0xff for '0'.
        for (int x = 0; x < channel; x++) {
            int c = PpmTokenizer.readNonBlankChar(in);
            if (c == '1') {
                channels[x] = 0x0;
            } else if (c == '0') {
                channels[x] = (byte) 0xff;
            } else {
                throw new IOException(errorMessage);
            }
        }
    }
}
