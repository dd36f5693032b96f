/*
 * Character-level reader for the text parts of the format: it strips '#' comments, skips blanks,
 * and parses unsigned decimal integers, scaling samples to 0..255. It also has a bit reader that
 * keeps its position in a BitBuffer. All input is taken one byte at a time from a DataInput.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class PpmTokenizer {

    static char readCommentFreeChar(DataInput in) throws IOException {
        char c = (char) in.readByte();
        // A comment runs to the line end, and that line end is returned in its place so it still
        // separates tokens.
        if (c == '#') {
            // skip the comment; the line end is returned
            do {
                c = (char) in.readByte();
            } while (c != '\n' && c != '\r');
        }
        return c;
    }

    static int readInt(DataInput in) throws IOException {
        char c = readNonBlankChar(in);
        if (c < '0' || c > '9') {
            throw new IOException(errorPrefix + c);
        }
        int result = 0;
        // The character that ends the digits is consumed, so each number needs a following
        // separator.
        while (c >= '0' && c <= '9') {
            result = result * 10 + c - '0';
            c = readCommentFreeChar(in);
        }
        return result;
    }

    /**
     * Reads a sample and scales it from 0..maxValue to 0..255.
     */
    static int readSample(DataInput in, int maxValue) throws IOException {
        return (readInt(in) * 255 + (maxValue >> 1)) / maxValue;
    }

    static char readNonBlankChar(DataInput in) throws IOException {
        char c = readCommentFreeChar(in);
        while (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
            c = readCommentFreeChar(in);
        }
        return c;
    }

    static boolean readBit(BitBuffer buffer, DataInput in) throws IOException {
        if (buffer.bitsLeft == -1) {
            buffer.currentByte = in.readByte();
            buffer.bitsLeft = 7;
        }
        // Bits come most significant first: bitsLeft 7 yields bit 7, and after bit 0 it drops to
        // -1, so the next call fetches a new byte.
        return ((buffer.currentByte >> (buffer.bitsLeft--)) & 0x1) != 0;
    }

    private static String errorPrefix;

    // decodes the error message prefix
    static {
        char[] a = "".toCharArray();
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= (i % 5 == 0) ? 46 : ((i % 5 == 1) ? 124 :
                    ((i % 5 == 2) ? 109 : ((i % 5 == 3) ? 47 : 41)));
        }
        String s = new String(a);
        errorPrefix = s.intern();
    }
}
