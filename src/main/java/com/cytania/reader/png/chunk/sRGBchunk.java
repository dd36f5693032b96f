/*
 * Holds a PNG sRGB chunk whose one-byte payload is a rendering intent, given by one of the four
 * constants below. It is built either from an intent value, which becomes the payload byte, or by
 * reading a single byte from input at an offset.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Standard RGB color space chunk.
 */
public class sRGBchunk extends AbstractChunk {
    public final static String NAME = decode(toChars(""));

    public static final int TYPE = PngChunk.sRGB;

    public static final int PERCEPTUAL = 0;
    public static final int RELATIVE_COLORIMETRIC = 1;
    public static final int SATURATION = 2;
    public static final int ABSOLUTE_COLORIMETRIC = 3;

    public final int renderingIntent;

    public sRGBchunk(int renderingIntent) {
        super(TYPE, new byte[]{(byte) renderingIntent});
        // Read back from data without masking; the constants 0 to 3 come back unchanged through
        // the byte cast.
        this.renderingIntent = data[0];
    }

    public sRGBchunk(RandomAccessInput in, long offset) throws IOException {
        super(TYPE, in, offset, 1);
        // Masked with 0xFF so the byte is read as 0 to 255 rather than as a signed value.
        renderingIntent = (int) data[0] & 0xFF;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // single characters get an extra mask
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // reverses the XOR masking of an embedded string
    private static String decode(char[] chars) {
        // Each char is XORed with one of five keys chosen by its index modulo 5, and the result is
        // interned.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
