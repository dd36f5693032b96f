/*
 * Holds the JNG header: width, height, colour settings and alpha settings. One constructor builds
 * the 16-byte payload from given values and computes its checksum. The other two parse the same
 * layout from a byte array or from input. Both read fields in the exact order the first
 * constructor writes them, and that shared order is what lets a built header be parsed back
 * unchanged.
 */
package com.cytania.reader.jng;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

public class JHDRchunk extends AbstractChunk {
    public static final String NAME;
    public static final int TYPE;

    /**
     * Each field fills one slot of the payload: the two ints take 4 bytes each, and the eight
     * other values take one byte each.
     */
    public final int width;
    public final int height;
    public final int colorType;
    public final int colorDepth;
    public final int compression;
    public final int interlace;
    public final int alphaDepth;
    public final int alphaCompression;
    public final int alphaFilter;
    public final int alphaInterlace;

    static {
        // decode chunk name
        char[] chars = "".toCharArray();
        // Characters are XORed with one of five keys chosen by index modulo 5; the interned result
        // becomes NAME.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = PngChunk.JHDR;
    }

    public JHDRchunk(
            int type,
            int width,
            int height,
            int colorType,
            int colorDepth,
            int compression,
            int interlace,
            int alphaDepth,
            int alphaCompression,
            int alphaFilter,
            int alphaInterlace) {

        // The length 16 is 4 bytes for width, 4 for height and 1 for each of the eight byte
        // fields, and data is sized from it. The type comes from the caller, not from TYPE.
        super(type, 16);
        this.width = width;
        this.height = height;
        this.colorType = colorType;
        this.colorDepth = colorDepth;
        this.compression = compression;
        this.interlace = interlace;
        this.alphaDepth = alphaDepth;
        this.alphaCompression = alphaCompression;
        this.alphaFilter = alphaFilter;
        this.alphaInterlace = alphaInterlace;
        data = new byte[length];
        cursor = 0;
        // intToByte writes the int into data at cursor and returns the advanced position, so width
        // starts at offset 0, height at 4 and the byte fields at 8.
        cursor = Transformer.intToByte(width, data, cursor, true);
        cursor = Transformer.intToByte(height, data, cursor, true);
        // Each cast keeps only the low 8 bits, so a value of 256 would be stored as 0.
        data[cursor++] = (byte) colorType;
        data[cursor++] = (byte) colorDepth;
        data[cursor++] = (byte) compression;
        data[cursor++] = (byte) interlace;
        data[cursor++] = (byte) alphaDepth;
        data[cursor++] = (byte) alphaCompression;
        data[cursor++] = (byte) alphaFilter;
        data[cursor++] = (byte) alphaInterlace;
        // The checksum is computed only after all 16 bytes are filled, so this must stay the last
        // step.
        checksum = computeChecksum();
    }

    public JHDRchunk(byte[] chunkData) {
        super(TYPE, chunkData);
        width = readInt();
        height = readInt();
        colorType = readByte();
        colorDepth = readByte();
        compression = readByte();
        interlace = readByte();
        alphaDepth = readByte();
        alphaCompression = readByte();
        alphaFilter = readByte();
        alphaInterlace = readByte();
    }

    /**
     * Unlike the byte-array constructor, this one takes the chunk type from the caller instead of
     * using TYPE.
     */
    public JHDRchunk(int type, RandomAccessInput raf, long length, int crc) throws IOException {
        super(type, raf, length, crc);
        width = readInt();
        height = readInt();
        colorType = readByte();
        colorDepth = readByte();
        compression = readByte();
        interlace = readByte();
        alphaDepth = readByte();
        alphaCompression = readByte();
        alphaFilter = readByte();
        alphaInterlace = readByte();
    }
}
