/*
 * Models a marker that is only the two-byte code 0xFF 0x93, with no length field or body. Every
 * constructor leaves the length at 0, isEmpty reports true, and writeMarker0 writes just the two
 * code bytes.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class SODMarker extends Marker {
    public static final String NAME;

    static {
        // the name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        NAME = new String(chars).intern();
    }

    public SODMarker() {
        // 147 is 0x93, the same low byte writeMarker0 emits, and the length of 0 matches the
        // absence of a length field.
        super(147, 0);
    }

    public SODMarker(RandomAccessInput ro) throws IOException {
        super(ro);
        // Zeroes the length after the base constructor, since this segment carries no length field
        // or body to account for.
        length = 0;
    }

    public SODMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
        length = 0;
    }

    public String getName() {
        return NAME;
    }

    protected boolean isEmpty() {
        return true;
    }

    protected void writeMarker0(DataOutput ro) throws IOException {
        ro.write(0xff);
        ro.write(0x93);
    }
}
