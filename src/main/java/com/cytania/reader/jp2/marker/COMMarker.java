/*
 * Models the comment marker segment (tag 0xFE), which holds a 2-byte encoding type followed by raw
 * comment bytes. The field constructor sets the tag, type and length directly; the reading
 * constructor defers to readMarker, which seeks past the marker header and reads the type and
 * payload. writeMarker0 writes them back in the same layout.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The COM marker segment allows the codestream to contain unstructured
 * binary or text data.
 * 
 * @see com.cytania.reader.marker.Marker
 */
public class COMMarker extends Marker {
    public static final String NAME;
    int encodingType;
    byte[] commentBytes;

    static {
        // the name is stored masked with a repeating five-value XOR key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public COMMarker(boolean binaryData, byte[] commentBytes) {
        tag = 0xfe;
        // Type 0 marks binary data and 1 text; isBinary tests only for 0.
        encodingType = binaryData ? 0 : 1;
        // The 4 extra bytes are the 2-byte length field and the 2-byte encoding type, so a 6-byte
        // comment gives a length of 10.
        length = commentBytes.length + 4;
        this.commentBytes = commentBytes;
    }

    public COMMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // Skipping 4 bytes passes the 0xFF byte, the tag byte and the 2-byte length field.
        ro.seek(offset + 4);
        encodingType = ro.readShort();
        // For a length of 10 this reads 6 comment bytes.
        commentBytes = new byte[length - 4];
        ro.readFully(commentBytes);
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(254);
        out.writeShort(length);
        out.writeShort(encodingType);
        out.write(commentBytes);
    }

    public boolean isBinary() {
        return encodingType == 0;
    }

    public String getName() {
        return NAME;
    }
}
