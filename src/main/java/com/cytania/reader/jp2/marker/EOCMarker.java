package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The EOC marker segment is not truly a marker segment since it does not have
 * a length field. This is the end of codestream marker.
 * 
 * @see com.cytania.reader.marker.Marker
 */
public class EOCMarker extends Marker {
    public static final String NAME;

    static {
        // the name is stored masked with a repeating five-value XOR key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public EOCMarker() {
        super(217, 0);
    }

    public EOCMarker(RandomAccessInput ro) throws IOException {
        super(ro);
        length = 0;
    }

    public EOCMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
        length = 0;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(217);
    }

    @Override
    protected boolean isEmpty() {
        return true;
    }
}
