/*
 * Models a POC marker segment as a list of progression entries kept in six parallel arrays, one
 * slot per entry. The width of each entry depends on componentCount: the component indices take
 * one byte below 257 components and two bytes otherwise, giving 7- or 9-byte entries. The value
 * constructor copies POCHelper records into the arrays. Otherwise, the input constructor records
 * the component count and readMarker derives the entry count from the length and fills the arrays,
 * and writeMarker0 writes them back in the same byte order.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class POCMarker extends Marker {
    public static final String NAME;

    static {
        // name is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] key = {105, 92, 54, 99, 52};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        NAME = new String(chars).intern();
    }

    /**
     * Decides the entry width for reading and writing, so it must match the component count the
     * stream was written with, or every entry after the first is misaligned.
     */
    int componentCount;

    /**
     * Each of the six arrays has one slot per progression entry and all share the same length;
     * index i across them forms one entry.
     */
    byte[] resolutionLevelStart;
    short[] firstComponentIndex;
    short[] lastLayerIndex;
    byte[] resolutionLevelEnd;
    short[] lastComponentIndex;
    byte[] progressionOrder;

    public POCMarker(int componentCount, POCHelper[] helpers) {
        // The length is 2 for the length field plus 7 or 9 bytes per entry; for example, 3 entries
        // with 4 components give 2 + 3*7 = 23, and 3 entries with 300 components give 2 + 3*9 =
        // 29.
        super(95, 2 + helpers.length * (componentCount < 257 ? 7 : 9));
        this.componentCount = componentCount;

        resolutionLevelStart = new byte[helpers.length];
        firstComponentIndex = new short[helpers.length];
        lastLayerIndex = new short[helpers.length];
        resolutionLevelEnd = new byte[helpers.length];
        lastComponentIndex = new short[helpers.length];
        progressionOrder = new byte[helpers.length];

        for (int i = 0; i < helpers.length; i++) {
            resolutionLevelStart[i] = helpers[i].resolutionLevelStart;
            firstComponentIndex[i] = helpers[i].firstComponentIndex;
            lastLayerIndex[i] = helpers[i].lastLayerIndex;
            resolutionLevelEnd[i] = helpers[i].resolutionLevelEnd;
            lastComponentIndex[i] = helpers[i].lastComponentIndex;
            progressionOrder[i] = helpers[i].progressionOrder;
        }
    }

    /**
     * componentCount cannot be found from the segment itself, so the caller supplies it before
     * readMarker runs.
     */
    public POCMarker(RandomAccessInput ro, long offset, int componentCount) throws IOException {
        super(ro, offset);
        this.componentCount = componentCount;
    }

    public void readMarker() throws IOException {
        int count = 0;
        // The entry count is (length - 2) divided by the entry width, and integer division drops
        // any remainder; for example, a length of 23 with 4 components gives 21 / 7 = 3 entries.
        if (componentCount < 257)
            count = (length - 2) / 7;
        else count = (length - 2) / 9;

        resolutionLevelStart = new byte[count];
        firstComponentIndex = new short[count];
        lastLayerIndex = new short[count];
        resolutionLevelEnd = new byte[count];
        lastComponentIndex = new short[count];
        progressionOrder = new byte[count];

        // The field order within an entry is the same in both branches; only the two component
        // index fields change between one byte and two bytes.
        if (componentCount < 257) {
            for (int i = 0; i < resolutionLevelStart.length; i++) {
                resolutionLevelStart[i] = ro.readByte();
                firstComponentIndex[i] = (short) ro.readByte();
                lastLayerIndex[i] = ro.readShort();
                resolutionLevelEnd[i] = ro.readByte();
                lastComponentIndex[i] = (short) ro.readByte();
                progressionOrder[i] = ro.readByte();
            }
        } else {
            for (int i = 0; i < resolutionLevelStart.length; i++) {
                resolutionLevelStart[i] = ro.readByte();
                firstComponentIndex[i] = ro.readShort();
                lastLayerIndex[i] = ro.readShort();
                resolutionLevelEnd[i] = ro.readByte();
                lastComponentIndex[i] = ro.readShort();
                progressionOrder[i] = ro.readByte();
            }
        }
    }

    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(255);
        out.write(95);
        // The stored length is written unchanged, so after editing, the arrays must still hold as
        // many entries as that length implies.
        out.writeShort(length);
        // Writes the same byte widths that readMarker chose for this componentCount, so a segment
        // written and then read back with the same count parses identically.
        if (componentCount < 257) {
            for (int i = 0; i < resolutionLevelStart.length; i++) {
                out.writeByte(resolutionLevelStart[i]);
                out.writeByte(firstComponentIndex[i]);
                out.writeShort(lastLayerIndex[i]);
                out.writeByte(resolutionLevelEnd[i]);
                out.writeByte(lastComponentIndex[i]);
                out.writeByte(progressionOrder[i]);
            }
        } else {
            for (int i = 0; i < resolutionLevelStart.length; i++) {
                out.writeByte(resolutionLevelStart[i]);
                out.writeShort(firstComponentIndex[i]);
                out.writeShort(lastLayerIndex[i]);
                out.writeByte(resolutionLevelEnd[i]);
                out.writeShort(lastComponentIndex[i]);
                out.writeByte(progressionOrder[i]);
            }
        }
    }

    public int getProgressionsCount() {
        // All six arrays have the same length, so this array's size gives the number of entries.
        return resolutionLevelStart.length;
    }

    public byte getResolutionLevelStart(int index) {
        return resolutionLevelStart[index];
    }

    public short getFirstComponentIndex(int index) {
        return firstComponentIndex[index];
    }

    public short getLastLayerIndex(int index) {
        return lastLayerIndex[index];
    }

    public byte getResolutionLevelEnd(int index) {
        return resolutionLevelEnd[index];
    }

    public short getLastComponentIndex(int index) {
        return lastComponentIndex[index];
    }

    public byte getProgressionOrder(int index) {
        return progressionOrder[index];
    }

    public String getName() {
        return NAME;
    }

    /**
     * A holder for the six values of one progression entry, used only so the value constructor can
     * copy them into the parallel arrays.
     */
    public static class POCHelper {
        byte resolutionLevelStart;
        short firstComponentIndex;
        short lastLayerIndex;
        byte resolutionLevelEnd;
        short lastComponentIndex;
        byte progressionOrder;

        public POCHelper(byte resolutionLevelStart, short firstComponentIndex, short lastLayerIndex, byte resolutionLevelEnd, short lastComponentIndex, byte progressionOrder) {
            this.resolutionLevelStart = resolutionLevelStart;
            this.firstComponentIndex = firstComponentIndex;
            this.lastLayerIndex = lastLayerIndex;
            this.resolutionLevelEnd = resolutionLevelEnd;
            this.lastComponentIndex = lastComponentIndex;
            this.progressionOrder = progressionOrder;
        }
    }
}
