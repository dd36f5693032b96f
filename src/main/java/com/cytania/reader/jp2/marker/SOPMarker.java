/*
 * Models a segment with a four-byte length and a 16-bit packet number. The int constructor
 * prepares one for writing, the (ro, offset) constructor with readMarker recovers the number from
 * input, and writeMarker0 emits 0xFF, 145, the length, then the number.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class SOPMarker extends Marker {
    public static final String NAME;

    static {
        // the name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        NAME = new String(chars).intern();
    }

    int packetNumber;

    public SOPMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    public SOPMarker(int ps) {
        // 145 is 0x91, the code byte writeMarker0 writes, and 4 covers the length field and the
        // packet number, at two bytes each. A ps above 65535 keeps only its low 16 bits when
        // written.
        super(145, 4);
        this.packetNumber = ps;
    }

    public void readMarker() throws IOException {
        // Reads from wherever ro currently stands, without seeking to offset + 4, so the input
        // must already be positioned just after the length field.
        packetNumber = ro.readUnsignedShort();
    }

    protected void writeMarker0(DataOutput ro) throws IOException {
        ro.write(0xff);
        ro.write(145);
        ro.writeShort(length);
        ro.writeShort(packetNumber);
    }

    public int getPacketNumber() {
        return packetNumber;
    }

    public String getName() {
        return NAME;
    }
}
