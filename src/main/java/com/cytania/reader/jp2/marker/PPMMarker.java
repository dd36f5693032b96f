/*
 * Holds a PPM marker segment: an index byte followed by raw bytes whose count comes from the
 * segment length. It is either built from values, with the length computed as data plus 3, or read
 * from input by readMarker, and writeMarker0 writes the 0xFF 0x60 code, length, index and data in
 * that order.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class PPMMarker extends Marker {
    public static final String NAME;

    static {
        // name is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] key = {31, 13, 45, 112, 9};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        NAME = new String(chars).intern();
    }

    int index;
    byte[] data;

    public PPMMarker(int index, byte[] data) {
        // Adding 3 accounts for the two-byte length field and the index byte; for example, an
        // empty payload gives a length of 3.
        super(96, data.length + 3);
        this.index = index;
        this.data = data;
    }

    public PPMMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // The index byte is read first, so the payload starts right after it and spans getLength()
        // - 3 bytes.
        index = ro.read();
        data = new byte[getLength() - 3];
        ro.readFully(data);
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(255);
        out.write(96);
        out.writeShort(getLength());
        // write(int) emits only the low 8 bits, so an index above 255 is truncated when written.
        out.write(index);
        out.write(data);
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return NAME;
    }
}
