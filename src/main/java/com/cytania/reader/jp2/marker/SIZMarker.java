/*
 * Reads, holds and writes the SIZ segment. The (ro, offset) constructor only records the position,
 * and readMarker fills the fields from input, while the value constructor fills the same
 * package-private fields directly. writeMarker0 and the getters then work from those fields alone.
 * Per-component data sits in three byte arrays indexed by component number, and each array needs
 * componentCount entries.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Image and tile size marker segment. The SIZ marker segment provides information about the uncompressed image
 * such as its size and number of components.
 */
public class SIZMarker extends Marker {

    public static final String NAME;

    static {
        // the name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        NAME = new String(chars).intern();
    }

    /**
     * Values come from signed readInt, so a grid or tile value of 2^31 or more is held as a
     * negative number and is written back with the same bits.
     */
    int requiredDecoderCapabilities, gridWidth, gridHeight, gridXOffset, gridYOffset;
    int xTileSize, yTileSize;
    int xTileGridOffset, yTileGridOffset;

    int componentCount;
    /**
     * Bit 7 of each byte is the sign flag, and bits 0 to 6 hold the precision minus one.
     */
    byte[] componentInfo;
    byte[] xRsiz, yRsiz;

    public SIZMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    /**
     * Creates a SIZ marker from the given values; the sign flag of each component is stored in the top bit
     * of its component info byte.
     */
    public SIZMarker(int gridWidth, int gridHeight, int gridXOffset, int gridYOffset, int xTileSize, int yTileSize,
                     int xTileGridOffset, int yTileGridOffset, byte[] componentinfo, boolean[] samplesSigned,
                     byte[] xRsiz, byte[] yRsiz) {
        // requiredDecoderCapabilities is left at 0 here, so a marker built from values writes 0
        // for it.
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.gridXOffset = gridXOffset;
        this.gridYOffset = gridYOffset;

        this.xTileSize = xTileSize;
        this.yTileSize = yTileSize;

        this.xTileGridOffset = xTileGridOffset;
        this.yTileGridOffset = yTileGridOffset;

        // samplesSigned, xRsiz and yRsiz need at least componentinfo.length entries, or the loop
        // below or writeMarker0 throws ArrayIndexOutOfBoundsException.
        this.componentCount = componentinfo.length;
        this.componentInfo = componentinfo;

        this.xRsiz = xRsiz;
        this.yRsiz = yRsiz;

        // Edits the caller's array in place, and that same array is kept as componentInfo. For
        // example, 0x07 with signed true becomes 0x87 (precision 8, signed), and 0x87 with signed
        // false becomes 0x07.
        for (int i = 0; i < componentinfo.length; i++) {
            if (samplesSigned[i]) {
                // signed
                componentinfo[i] |= 0x80;
            } else {
                // unsigned
                componentinfo[i] &= 0x7F;
            }
        }
    }

    public void readMarker() throws IOException {

        // Skips the two code bytes and the two-byte length field, which is the layout writeMarker0
        // emits, so reading starts at the capabilities field.
        ro.seek(offset + 4);

        requiredDecoderCapabilities = ro.readUnsignedShort();

        gridWidth = ro.readInt();
        gridHeight = ro.readInt();
        gridXOffset = ro.readInt();
        gridYOffset = ro.readInt();

        xTileSize = ro.readInt();
        yTileSize = ro.readInt();

        xTileGridOffset = ro.readInt();
        yTileGridOffset = ro.readInt();

        componentCount = ro.readUnsignedShort();

        componentInfo = new byte[componentCount];
        //xRsiz and yRsiz are unsigned bytes
        xRsiz = new byte[componentCount];
        yRsiz = new byte[componentCount];

        // Components are stored interleaved, three bytes each, in the order info, horizontal,
        // vertical. A count of 0 leaves all three arrays empty.
        for (int i = 0; i < componentCount; i++) {
            componentInfo[i] = ro.readByte();
            xRsiz[i] = ro.readByte();
            yRsiz[i] = ro.readByte();
        }
    }

    protected void writeMarker0(DataOutput ro) throws IOException {
        ro.write(0xFF);
        ro.write(0x51);
        // The length counts itself but not the code: 2 + 2 capabilities + 8 ints of 4 bytes + 2
        // count = 38, plus 3 per component, so three components give 47.
        ro.writeShort(38 + 3 * componentCount);

        ro.writeShort(requiredDecoderCapabilities);

        ro.writeInt(gridWidth);
        ro.writeInt(gridHeight);
        ro.writeInt(gridXOffset);
        ro.writeInt(gridYOffset);

        ro.writeInt(xTileSize);
        ro.writeInt(yTileSize);

        ro.writeInt(xTileGridOffset);
        ro.writeInt(yTileGridOffset);

        ro.writeShort(componentCount);

        for (int i = 0; i < componentCount; i++) {
            ro.writeByte(componentInfo[i]);
            ro.writeByte(xRsiz[i]);
            ro.writeByte(yRsiz[i]);
        }
    }

    public int getRequiredDecoderCapabilities() {
        return requiredDecoderCapabilities;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridXOffset() {
        return gridXOffset;
    }

    public int getGridYOffset() {
        return gridYOffset;
    }

    public int getXTileSize() {
        return xTileSize;
    }

    public int getYTileSize() {
        return yTileSize;
    }

    public int getXTileGridOffset() {
        return xTileGridOffset;
    }

    public int getYTileGridOffset() {
        return yTileGridOffset;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public int getComponentPrecision(int component) {
        // Byte 0x87 gives 1 + 7 = 8, and the lowest possible result is 1.
        return 1 + (componentInfo[component] & 0x007F);
    }

    public boolean isComponentSamplesSigned(int component) {
        return (componentInfo[component] & 0x80) != 0;
    }

    public int getXRsizI(int component) {
        // Masking with 0xFF reads the signed byte as unsigned, so a stored -1 returns 255.
        return xRsiz[component] & 0xFF;
    }

    public int getYRsizI(int component) {
        return yRsiz[component] & 0xFF;
    }

    public String getName() {
        return NAME;
    }
}
