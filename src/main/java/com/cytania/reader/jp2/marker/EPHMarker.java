/*
 * Models the JPEG 2000 end-of-packet-header marker, which is a two-byte code with no length field
 * or body; an instance is either built empty or positioned over an input at an offset.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * End of packet header
 */
public class EPHMarker extends Marker {
    public static final String NAME;

    static {
        // name is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] key = {20, 24, 102, 122, 98};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        NAME = new String(chars).intern();
    }

    public EPHMarker() {
        super();
        // 146 is 0x92, the byte that follows the 0xFF prefix; this constructor sets it directly
        // because no input is read.
        tag = 146;
    }

    public EPHMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void writeMarker(DataOutput out) throws IOException {
        out.write(255);
        out.write(146);
    }

    @Override
    protected boolean isEmpty() {
        // The marker code is followed by no segment, so this returns true and writeMarker emits
        // only 0xFF 0x92.
        return true;
    }

    public String getName() {
        return NAME;
    }
}
