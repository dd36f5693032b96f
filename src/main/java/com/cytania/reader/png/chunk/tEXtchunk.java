/*
 * Parses a PNG text chunk into a keyword and a text, splitting the payload at the name length that
 * AbstractChunk reports.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * This chunk contains uncompressed text in the format keyword\0text
 */
public class tEXtchunk extends AbstractChunk implements PNGTextChunk {
    public static final String NAME = decode(toChars(""));
    public static final int TYPE = PngChunk.tEXt;

    public final String keyword;
    public final String text;

    public tEXtchunk(byte[] data) {
        super(TYPE, data);
        // ISO-8859-1 maps each byte to exactly one char, so the byte index i is also the char
        // index in str.
        String str = new String(data, StandardCharsets.ISO_8859_1);
        int i = getNameLength();
        this.keyword = str.substring(0, i);
        // Skips the separator at i; for the bytes Title, 0, Hi, i is 5, keyword is Title and text
        // is Hi.
        this.text = str.substring(i + 1);
    }

    public tEXtchunk(RandomAccessInput in, long offset, int size) throws IOException {
        super(TYPE, in, offset, size);
        String str = new String(data, StandardCharsets.ISO_8859_1);
        int i = getNameLength();
        this.keyword = str.substring(0, i);
        this.text = str.substring(i + 1);
    }

    public String getKeyword() {
        return keyword;
    }

    public String getText() {
        return text;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // single characters get an extra mask
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // reverses the XOR masking of an embedded string
    private static String decode(char[] chars) {
        // Each char is XORed with a key picked by its index modulo 5, so positions 0, 5 and 10
        // share a key; the result is interned.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
