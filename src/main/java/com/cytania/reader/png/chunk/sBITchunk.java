/*
 * Holds a PNG sBIT chunk and exposes its whole payload as the significant-bit counts.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Indicates the number of significant bits in the pixel data
 */
public class sBITchunk extends AbstractChunk {
    public final static String NAME = decode(toChars(""));

    public static final int TYPE = PngChunk.sBIT;

    public sBITchunk(byte[] data) {
        super(TYPE, data);
    }

    public sBITchunk(RandomAccessInput in, long offset, int size) throws IOException {
        super(TYPE, in, offset, size);
    }

    public byte[] getSignificantBits() {
        // Returns a clone of the entire payload, so callers cannot alter the chunk's own data
        // array through it.
        return data.clone();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // single characters get an extra mask
            chars[0] ^= 0x2a;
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
                    key = 89;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

}
