/*
 * Stores the bit depth and signedness of each component of a JP2 image, one byte per component,
 * and reads, writes and decodes those bytes.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class BPCBox extends Box {

    byte[] components;

    public BPCBox(byte[] bits, boolean[] signed) {
        super(bits.length, Signature.BITS_PER_COMPONENT);
        components = new byte[bits.length];
        for (int i = 0; i < bits.length; i++) {
            // The low 7 bits hold the depth minus 1 and the top bit holds the sign. A signed
            // 12-bit component becomes 11 | 0x80 = 0x8B. The signed array must be at least as long
            // as bits.
            components[i] = (byte) ((bits[i] & 0x7F) - 1);
            if (signed[i]) {
                components[i] |= 0x80;
            }
        }
    }

    public BPCBox(RandomAccessInput io) throws IOException {
        super(io);
    }

    public BPCBox(RandomAccessInput io, long len) throws IOException {
        super(io, len);
    }

    BPCBox(long boxLength, long boxStartOffset, byte[] header, RandomAccessInput rai) throws IOException {
        super(boxLength, boxStartOffset, header, rai);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.BITS_PER_COMPONENT);
    }

    protected void readData() throws IOException {
        // The payload size is boxLength less 8. A negative count, or one larger than the bytes
        // left in the input, is rejected before the array is allocated.
        int count = boxLength - 8;
        if (count < 0 || count > rai.length() - rai.getFilePointer()) {
            throw new IOException("Invalid box length: " + boxLength);
        }
        components = new byte[count];
        rai.readFully(components);
    }

    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.write(components);
    }

    public int getComponentCount() {
        return components.length;
    }

    /**
     * Reverses the constructor's packing: 0x8B & 0x7F gives 11, and adding 1 gives 12.
     */
    public int getBitCount(int comp_index) {
        return (components[comp_index] & 0x7F) + 1;
    }

    public boolean isSigned(int comp_index) {
        return (components[comp_index] & 0x80) != 0;
    }
}
