/*
 * Represents a JNG chunk of the JDAT kind, which the JNG format uses for JPEG-coded image data.
 * The chunk has no parsed fields: AbstractChunk keeps the payload, which comes from a byte array
 * or from input read with its length and CRC.
 */
package com.cytania.reader.jng;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class JDATchunk extends AbstractChunk {
    public static final String NAME;
    public static final int TYPE;

    static {
        // decode chunk name
        char[] chars = "".toCharArray();
        // The XOR key depends on the character's index modulo 5, so it cycles through five values;
        // NAME holds the interned decoded text.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = PngChunk.JDAT;
    }

    public JDATchunk(byte[] chunkData) {
        super(TYPE, chunkData);
    }

    public JDATchunk(RandomAccessInput raf, long length, int crc) throws IOException {
        super(TYPE, raf, length, crc);
    }

    /**
     * Overrides the base class so that this chunk type answers false.
     */
    public boolean cacheData() {
        return false;
    }
}
