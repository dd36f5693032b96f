/*
 * Holds the PNG image header: width, height, bit depth, color type, compression, filter and
 * interlace method, kept in a 13-byte payload. One constructor encodes given values into that
 * payload and computes its checksum. The other two parse the fields from a byte array or from a
 * chunk in a random-access input, reading two big-endian ints and then five single bytes in a
 * fixed order.
 */
package com.cytania.reader.png.chunk;

import com.cytania.java.EventSource;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

/**
 * Image header chunk.
 */
public class IHDRchunk extends AbstractChunk {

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
                    key = 83;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        NAME = new String(chars).intern();
        TYPE = PngChunk.IHDR;
    }

    /**
     * Bit flags within the color type, e.g. 6 is COLOR_USED plus ALPHA_USED and 3 is PALETTE_USED
     * plus COLOR_USED.
     */
    public static final int PALETTE_USED = 1;
    public static final int COLOR_USED = 2;
    public static final int ALPHA_USED = 4;

    public final int width;
    public final int height;
    public final int bitDepth;
    public final int colorType;
    public final int compression;
    public final int filterMethod;
    public final int interlaceMethod;

    public IHDRchunk(int width, int height, int bitDepth, int colorType, int interlaceMethod) {
        // This base constructor sets only type and length, so data and checksum are filled below.
        super(TYPE, 13);
        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;

        this.colorType = colorType;
        this.compression = 0;
        this.filterMethod = 0;
        this.interlaceMethod = interlaceMethod;

        data = new byte[length];
        cursor = 0;
        // intToByte returns the next write position, which chains the two ints into bytes 0 to 7.
        cursor = Transformer.intToByte(width, data, cursor, true);
        cursor = Transformer.intToByte(height, data, cursor, true);

        data[cursor++] = (byte) bitDepth;
        data[cursor++] = (byte) colorType;
        data[cursor++] = (byte) compression;
        data[cursor++] = (byte) filterMethod;
        data[cursor++] = (byte) interlaceMethod;

        // Must follow the payload writes, since computeChecksum reads the payload through getData.
        checksum = computeChecksum();
        if(debug){
            EventSource.toggled = !EventSource.toggled;
        }
    }

    public IHDRchunk(byte[] data) {
        super(TYPE, data);
        // The base constructor has already stored the data and computed its checksum; parsing
        // restarts at 0 and needs at least 13 bytes, else the read helpers throw.
        cursor = 0;
        width = readInt();
        height = readInt();
        bitDepth = readByte();
        colorType = readByte();

        compression = readByte();
        filterMethod = readByte();
        interlaceMethod = readByte();

    }

    public IHDRchunk(RandomAccessInput input, long filePointer, int length) throws IOException {
        super(TYPE, input, filePointer, length);
        cursor = 0;
        width = readInt();
        height = readInt();
        bitDepth = readByte();
        colorType = readByte();

        compression = readByte();
        filterMethod = readByte();
        interlaceMethod = readByte();
    }

    /**
     * Lists the color types 0, 2, 3, 4 and 6, the same set LineReaderFactory accepts.
     */
    static final int[] colorTypes = new int[]{0, 2, 3, 4, 6};

}
