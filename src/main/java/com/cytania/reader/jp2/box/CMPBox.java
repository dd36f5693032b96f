/*
 * Component mapping box with 4-byte entries: a 16-bit component index, a mapping type byte and a
 * palette index byte. The entry count is not stored; readData derives it from the box length,
 * while the writing constructor derives the length from the entry count.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Component Mapping Box
 */
public class CMPBox extends Box {

    short[] componentIndexes;
    byte[] mappingTypes;
    byte[] paletteIndexes;


    public CMPBox(short[] cmp, byte[] mType, byte[] pIndexes) {
        // Four bytes per entry. For example, 3 entries give 12 content bytes and a 20-byte box.
        // mType and pIndexes need at least cmp.length elements, since writeBox indexes them by
        // that count.
        super(cmp.length * 2 * 2, Signature.COMPONENT_MAPPING);
        componentIndexes = cmp;
        mappingTypes = mType;
        paletteIndexes = pIndexes;
    }

    public CMPBox(RandomAccessInput raf) throws IOException {
        super(raf);
    }

    public CMPBox(RandomAccessInput raf, long offset) throws IOException {
        super(raf, offset);
    }

    CMPBox(long boxLength, long boxOffset, byte[] signature, RandomAccessInput rai) throws IOException {
        super(boxLength, boxOffset, signature, rai);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.COMPONENT_MAPPING);
    }

    protected void readData() throws IOException {
        // Count comes from the box length minus the 8-byte header. For example, a 20-byte box
        // gives (20 - 8) / 4 = 3 entries, and the check keeps that many reads within the remaining
        // input.
        long count = (getLength() - 8) / 4;
        if (count < 0 || count * 4 > rai.length() - rai.getFilePointer()) {
            throw new IOException("Invalid component mapping box length");
        }
        int length = (int) count;
        componentIndexes = new short[length];
        mappingTypes = new byte[length];
        paletteIndexes = new byte[length];

        for (int i = 0; i < length; i++) {
            componentIndexes[i] = rai.readShort();
            mappingTypes[i] = rai.readByte();
            paletteIndexes[i] = rai.readByte();
        }
    }

    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        for (int i = 0, n = componentIndexes.length; i < n; i++) {
            out.writeShort(componentIndexes[i]);
            out.writeByte(mappingTypes[i]);
            out.writeByte(paletteIndexes[i]);
        }
    }

}
