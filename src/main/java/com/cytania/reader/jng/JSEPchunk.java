/*
 * Represents a JSEP chunk, which has no payload fields of its own. One constructor creates it with
 * null data, and the other reads it from input.
 */
package com.cytania.reader.jng;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class JSEPchunk extends AbstractChunk {
    public static final String NAME;
    public static final int TYPE;

    static {
        // decode chunk name
        char[] chars = "".toCharArray();
        // Decoding cycles through five XOR keys by character index modulo 5, and NAME keeps the
        // interned result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = PngChunk.JSEP;
    }

    public JSEPchunk() {
        // Passing null as the chunk data means no payload bytes are supplied to the base class.
        super(TYPE, null);
    }

    public JSEPchunk(RandomAccessInput raf, long length) throws IOException {
        // The CRC handed to the base class is fixed at 0 rather than taken from the caller.
        super(TYPE, raf, length, 0);

    }
}
