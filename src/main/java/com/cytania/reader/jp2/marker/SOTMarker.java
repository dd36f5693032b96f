/*
 * Holds tile-part header fields read from input. The constructor reads them right after the base
 * constructor, as tile index (2 bytes), tile-part length (4), tile-part index (1) and tile-part
 * count (1), and writeMarker0 writes them back in that order after 0xFF 0x90 and the length.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Start of tile-part marker.
 * The SOT marker is located at the beginning of a tile-part header.
 */
public class SOTMarker extends Marker {

    public static final String NAME;

    static {
        // the name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        NAME = new String(chars).intern();
    }

    int tileIndex;
    int tilePartLength;
    int tilePartIndex;
    int numberOfTileParts;

    public SOTMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
        // Reads at ro's current position with no seek, so it relies on the base constructor
        // leaving ro just after the length field. The eight bytes read here make up the body.
        tileIndex = ro.readUnsignedShort();
        // readInt is signed, so a tile-part length of 2^31 or more is stored as a negative number
        // and is written back with the same bits.
        tilePartLength = ro.readInt();
        tilePartIndex = ro.readUnsignedByte();
        numberOfTileParts = ro.readUnsignedByte();
    }

    public String getName() {
        return NAME;
    }

    protected void writeMarker0(DataOutput ro) throws IOException {
        ro.write(0xff);
        ro.write(0x90);
        // The length comes from getLength rather than being computed, so whatever length the
        // marker holds is written.
        ro.writeShort(getLength());

        ro.writeShort(tileIndex);
        ro.writeInt(tilePartLength);
        ro.writeByte(tilePartIndex);
        ro.writeByte(numberOfTileParts);
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public int getTilePartLength() {
        return tilePartLength;
    }

    public int getTilePartIndex() {
        return tilePartIndex;
    }

    public int getNumberOfTileParts() {
        return numberOfTileParts;
    }
}
