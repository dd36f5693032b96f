package com.cytania.reader.png.chunk;

import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

/**
 * Represents the pHYs PNG chunk.
 */
public class pHYschunk extends AbstractChunk {

    public final static String NAME = decode(toChars(""));
    public final static int TYPE = PngChunk.pHYs;

    public final int pixelPerUnitX, pixelPerUnitY;
    public final byte unit;

    /**
     * Construct pHYs chunk with specified parameters.
     * @param pixelUnitX pixels per unit, X axis
     * @param pixelUnitY pixels per unit, Y axis
     * @param unit        unit specifier
     */
    public pHYschunk(int pixelUnitX, int pixelUnitY, byte unit) {
        super(TYPE, 4 + 4 + 1);
        this.pixelPerUnitX = pixelUnitX;
        this.pixelPerUnitY = pixelUnitY;
        this.unit = unit;

        data = new byte[length];

        cursor = Transformer.intToByte(pixelPerUnitX, data, cursor, true);
        cursor = Transformer.intToByte(pixelPerUnitY, data, cursor, true);
        data[cursor++] = unit;
        checksum = computeChecksum();
    }

    /**
     * Construct pHYs chunk from given raw data
     */
    public pHYschunk(byte[] data) {
        super(TYPE, data);
        cursor = 0;
        pixelPerUnitX = readInt();
        pixelPerUnitY = readInt();
        unit = (byte) readByte();
    }

    public pHYschunk(RandomAccessInput in, long offset, int size) throws IOException {
        super(TYPE, in, offset, size);
        cursor = 0;
        pixelPerUnitX = readInt();
        pixelPerUnitY = readInt();
        unit = (byte) readByte();
    }

    /**
     * Pixels per centimetre, or per unknown unit when the chunk gives only the aspect ratio.
     */
    public Rational getXResolution() {
        return new Rational(pixelPerUnitX, unit == 1 ? 100 : 1);
    }

    public Rational getYResolution() {
        return new Rational(pixelPerUnitY, unit == 1 ? 100 : 1);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // single characters get an extra mask
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // reverses the XOR masking of an embedded string
    private static String decode(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
