/*
 * Holds a chunk payload made of an X and a Y pixels-per-unit value and a unit byte, which is
 * stored as one byte array that carries a checksum. One constructor builds the payload from field
 * values. The other two read the fields back from a byte array or from a stream region. Writer and
 * readers must keep the same field order: X, then Y, then unit.
 */
package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

public class pHYgchunk extends AbstractChunk {
    public static final String NAME = xorString(xorChars(""));
    public static final int TYPE = AbstractChunk.name2int(xorString(xorChars("")));
    public final byte unit;
    public final int pixelPerUnitX;
    public final int pixelPerUnitY;

    public pHYgchunk(int pixelPerUnitX, int pixelPerUnitY, byte unit) {
        // The payload length of 9 holds two four-byte ints and the unit byte, which the writes
        // below fill exactly.
        super(TYPE, 9);
        this.pixelPerUnitX = pixelPerUnitX;
        this.pixelPerUnitY = pixelPerUnitY;
        this.unit = unit;
        this.data = new byte[this.length];
        this.cursor = Transformer.intToByte(pixelPerUnitX, this.data, this.cursor, true);
        this.cursor = Transformer.intToByte(pixelPerUnitY, this.data, this.cursor, true);
        this.data[this.cursor++] = unit;
        // Done last, once data holds every field.
        this.checksum = this.computeChecksum();
    }

    public pHYgchunk(byte[] data) {
        super(TYPE, data);
        // Reads restart at offset 0 in the same X, Y, unit order that the writing constructor
        // uses, so reordering either side breaks round trips.
        this.cursor = 0;
        this.pixelPerUnitX = this.readInt();
        this.pixelPerUnitY = this.readInt();
        this.unit = (byte)this.readByte();
    }

    public pHYgchunk(RandomAccessInput in, long pos, int length) throws IOException {
        super(TYPE, in, pos, length);
        this.cursor = 0;
        this.pixelPerUnitX = this.readInt();
        this.pixelPerUnitY = this.readInt();
        this.unit = (byte)this.readByte();
    }

    private static char[] xorChars(String chars) {
        char[] clearChars = chars.toCharArray();
        // only single-character strings get the extra key applied
        if (clearChars.length < 2) {
            clearChars[0] ^= 'N';
        }

        return clearChars;
    }

    /**
     * Each char is XORed in place with one of five keys, picked by its index modulo 5; for
     * example, index 7 uses the key for 7 % 5 = 2. The resulting string is interned.
     */
    private static String xorString(char[] encodedString) {
        int i = 0;
        int max = encodedString.length;

        do {
            byte key;
            switch(i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 78;
            }

            encodedString[i] ^= (char)key;
            ++i;
        } while (i < max);

        return (new String(encodedString)).intern();
    }
}
