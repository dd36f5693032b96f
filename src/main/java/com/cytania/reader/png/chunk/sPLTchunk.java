/*
 * Parses a PNG suggested-palette chunk: a name, a zero byte, a sample-depth byte and then
 * fixed-size palette entries. Both constructors record the name, the depth and dataOffset, where
 * the entries begin. The get methods compute each entry's byte position from that offset, the
 * entry index and the depth, and they read data on every call.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Suggested palette chunk.
 */
public class sPLTchunk extends AbstractChunk {
    public static final String NAME = decode(toChars(""));
    public static final int TYPE = PngChunk.sPLT;
    public final String paletteName;
    public final int sampleDepth;
    /**
     * Index in data of the first palette entry, two bytes past the end of the name so that the
     * separator and the depth byte are skipped.
     */
    final int dataOffset;

    public sPLTchunk(byte[] data) {
        super(TYPE, data);
        String str = new String(data);
        int off = getNameLength();
        this.paletteName = str.substring(0, off);
        sampleDepth = data[off + 1];
        dataOffset = off + 2;
    }

    public sPLTchunk(RandomAccessInput in, long offset, int size) throws IOException {
        super(TYPE, in, offset, size);
        String str = new String(data);
        int off = getNameLength();
        paletteName = str.substring(0, off);
        sampleDepth = data[off + 1];
        dataOffset = off + 2;
    }

    /**
     * No bounds check is made; an entry whose bytes lie past the end of data throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getRed(int entry) {
        int result;
        // Depth 8 gives 6-byte entries: one byte each for red, green, blue and alpha plus a 2-byte
        // frequency. Any other depth is read as 16-bit, with 10-byte entries.
        if (sampleDepth == 8) {
            result = (data[dataOffset + entry * 6] & 0xFF);
        } else {// 16
            int i = entry * 10;
            // 16-bit samples are big-endian; for entry 2, i is 20 and red comes from the bytes at
            // dataOffset + 20 and dataOffset + 21.
            result = ((data[dataOffset + i] & 0xFF) << 8) + (data[dataOffset + i + 1] & 0xFF);
        }
        return result;
    }

    public int getGreen(int entry) {
        int result;
        if (sampleDepth == 8) {
            result = (data[dataOffset + entry * 6 + 1] & 0xFF);
        } else {// 16
            int i = entry * 10;
            result = ((data[dataOffset + i + 2] & 0xFF) << 8) + (data[dataOffset + i + 3] & 0xFF);
        }
        return result;
    }

    public int getBlue(int entry) {
        int result;
        if (sampleDepth == 8) {
            result = (data[dataOffset + entry * 6 + 2] & 0xFF);
        } else {// 16
            int i = entry * 10;
            result = ((data[dataOffset + i + 4] & 0xFF) << 8) + (data[dataOffset + i + 5] & 0xFF);
        }
        return result;
    }

    public int getAlpha(int entry) {
        int result;
        if (sampleDepth == 8) {
            result = (data[dataOffset + entry * 6 + 3] & 0xFF);
        } else {// 16
            int i = entry * 10;
            result = ((data[dataOffset + i + 6] & 0xFF) << 8) + (data[dataOffset + i + 7] & 0xFF);
        }
        return result;
    }

    public int getFrequency(int entry) {
        int result;
        if (sampleDepth == 8) {
            // Frequency is always two big-endian bytes, at offsets 4 and 5 of an 8-bit entry or at
            // offsets 8 and 9 of a 16-bit one.
            result = ((data[dataOffset + entry * 6 + 4] & 0xFF) << 8) + (data[dataOffset + entry * 6 + 5] & 0xFF);
        } else {// 16
            int i = entry * 10;
            result = ((data[dataOffset + i + 8] & 0xFF) << 8) + (data[dataOffset + i + 9] & 0xFF);
        }
        return result;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // single characters get an extra mask
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // reverses the XOR masking of an embedded string
    private static String decode(char[] chars) {
        // Each char is XORed with a key picked by its index modulo 5, and the result is interned.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
