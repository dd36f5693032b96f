/*
 * Represents the empty chunk that ends the image, built either new or from a position in a
 * random-access input.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Empty chunk that ends the image.
 */
public class IENDchunk extends AbstractChunk {

    public static final String NAME;
    public static final int TYPE;

    // the chunk name is stored XOR-encoded
    static {
        // Each character is XORed with a key cycling over five values by index.
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        NAME = new String(chars).intern();
        // TYPE comes from the PngChunk constant, independent of the decoded NAME.
        TYPE = PngChunk.IEND;
    }

    public IENDchunk() {
        // Null data becomes an empty array in the base constructor, so length is 0 and the
        // checksum covers only the type bytes.
        super(TYPE, null);
    }

    public IENDchunk(RandomAccessInput input, long filePointer) throws IOException {
        // A length of 0 makes the base class skip the payload read and read only the checksum.
        super(TYPE, input, filePointer, 0);
    }

}
