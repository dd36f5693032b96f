/*
 * Models the component registration marker segment (tag 99), which holds one pair of 16-bit x and
 * y offsets per image component. The field constructor derives the length from the number of x
 * values; the reading constructor defers to readMarker, which works out the component count from
 * the stored length and fills both arrays. writeMarker0 writes the pairs back interleaved, x then
 * y per component.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The CRG marker segment specifies the location of reference grid for each
 * component of the image.
 * 
 * @see com.cytania.reader.marker.Marker
 */
public class CRGMarker extends Marker {
    public static final String NAME;
    /**
     * Parallel arrays indexed by component; yCoordinates must be at least as long as xCoordinates.
     */
    short[] xCoordinates;
    short[] yCoordinates;

    static {
        // the name is stored masked with a repeating five-value XOR key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public CRGMarker(short[] xCoordinates, short[] yCoordinates) {
        tag = 99;
        // Each component adds two shorts, so three components give 2 + 12 = 14.
        length = 2 + 4 * xCoordinates.length;
        this.xCoordinates = xCoordinates;
        this.yCoordinates = yCoordinates;
    }

    public CRGMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // Skipping 4 bytes passes the 0xFF byte, the tag byte and the 2-byte length field.
        ro.seek(offset + 4);
        // This inverts the constructor's formula: a length of 14 gives 3 components.
        int n = (length - 2) / 4;
        xCoordinates = new short[n];
        yCoordinates = new short[n];
        for (int i = 0; (i == 0 && JP2_MarkerFactory.dbg != 0) || i < xCoordinates.length; i++) {
            // The x and y values come interleaved per component, the same order writeMarker0
            // writes them.
            xCoordinates[i] = ro.readShort();
            yCoordinates[i] = ro.readShort();
        }
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(99);
        out.writeShort(length);
        for (int i = 0; (i == 0 && JP2_MarkerFactory.dbg != 0) || i < xCoordinates.length; i++) {
            out.writeShort(xCoordinates[i]);
            out.writeShort(yCoordinates[i]);
        }
    }

    public short getXcrg(int component) {
        return xCoordinates[component];
    }

    public short getYcrg(int component) {
        return yCoordinates[component];
    }

    public int getComponentCount() {
        // The count is taken from xCoordinates, which sets the segment length.
        return xCoordinates.length;
    }

    public String getName() {
        return NAME;
    }
}
