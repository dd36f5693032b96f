/*
 * Channel definition box: a 16-bit count followed by three 16-bit values per channel (codestream
 * index, channel type, association). It is built from arrays for writing, or filled by readData
 * after readBox. Type and association getters mask to unsigned, so a stored 0xffff compares equal
 * to TYPE_UNSPECIFIED or ASOC_NONE.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class CDEBox extends Box {
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_OPACITY = 1;
    public static final int TYPE_OPACITY_PRE = 2;
    public static final int TYPE_UNSPECIFIED = 0xffff;

    public static final int ASOC_IMAGE = 0;
    public static final int ASOC_NONE = 0xffff;

    short channelCount;
    short[] channelIndexes;//Channel index in codestream
    short[] channelTypes;//color, opacity, premultiplied opacity
    short[] channelAssociations;//entire image: 0 or unspecified: 0xffff

    public CDEBox(short[] channelIndexes, short[] channelTypes, short[] channelAssociations) {
        // Content is 2 bytes for the count plus 6 per channel. For example, 3 channels give 20
        // content bytes and a 28-byte box. The three arrays must have the same length, because
        // writeBox indexes all of them up to channelCount.
        super(2 + channelIndexes.length * 3 * 2, Signature.CHANNEL_DEFINITION);
        this.channelCount = (short) channelIndexes.length;
        this.channelIndexes = channelIndexes;
        this.channelTypes = channelTypes;
        this.channelAssociations = channelAssociations;
    }

    public CDEBox(RandomAccessInput raf) throws IOException {
        super(raf);
    }

    public CDEBox(RandomAccessInput raf, long offset) throws IOException {
        super(raf, offset);
    }

    protected void readData() throws IOException {
        channelCount = rai.readShort();
        // Rejects a negative count, or one whose 6-byte entries cannot fit in the remaining input,
        // before the arrays are allocated.
        if (channelCount < 0 || channelCount * 6L > rai.length() - rai.getFilePointer()) {
            throw new IOException("Invalid channel definition count");
        }
        channelIndexes = new short[channelCount];
        channelTypes = new short[channelCount];
        channelAssociations = new short[channelCount];
        for (int i = 0; i < channelCount; i++) {
            channelIndexes[i] = rai.readShort();
            channelTypes[i] = rai.readShort();
            channelAssociations[i] = rai.readShort();
        }
    }

    /**
     * Writes the fields directly rather than copying input bytes, so boxes built in memory can be
     * written too.
     */
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeShort(channelCount);
        for (int i = 0; i < channelCount; i++) {
            out.writeShort(channelIndexes[i]);
            out.writeShort(channelTypes[i]);
            out.writeShort(channelAssociations[i]);
        }
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.CHANNEL_DEFINITION);
    }

    public int getChannelDefinitionCount() {
        return channelCount;
    }

    public int getChannelIndex(int i) {
        return channelIndexes[i];
    }

    public int getChannelType(int i) {
        return channelTypes[i] & 0xffff;
    }

    public int getChannelAssociation(int i) {
        return channelAssociations[i] & 0xffff;
    }

}
