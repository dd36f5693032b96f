package com.cytania.reader.bmp;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The bitmap info header that follows the 14-byte file header: the 12-byte OS/2 header
 * or a 40, 52, 56, 108 or 124-byte Windows header.
 */
public class BitmapInfoHeader {

    int size;
    int width;
    int height;
    int bitCount;
    int compression;
    int xPelsPerMeter;
    int yPelsPerMeter;
    int colorsUsed;
    int redMask;
    int greenMask;
    int blueMask;
    int alphaMask;
    /**
     * Bytes per color table entry: 3 for the OS/2 header, else 4
     */
    int entryLength = 4;

    /**
     * Reads the header at the current position of a little-endian input
     */
    public BitmapInfoHeader(RandomAccessInput in) throws IOException {
        size = in.readInt();
        // The OS/2 header holds width and height as unsigned 16-bit values and has no compression,
        // resolution, colour count or masks, so those fields stay 0.
        if (size == 12) {
            width = in.readUnsignedShort();
            height = in.readUnsignedShort();
            // the planes
            in.skipBytes(2);
            bitCount = in.readUnsignedShort();
            entryLength = 3;
            return;
        }
        width = in.readInt();
        height = in.readInt();
        // the planes
        in.skipBytes(2);
        bitCount = in.readUnsignedShort();
        compression = in.readInt();
        // the image size
        in.skipBytes(4);
        xPelsPerMeter = in.readInt();
        yPelsPerMeter = in.readInt();
        colorsUsed = in.readInt();
        // the important colours
        in.skipBytes(4);
        // the masks count for bit fields only
        if (size >= 52 && compression == 3) {
            redMask = in.readInt();
            greenMask = in.readInt();
            blueMask = in.readInt();
        }
        if (size >= 56 && compression == 3) {
            alphaMask = in.readInt();
        }
    }

    /**
     * Returns the length of a row in bytes, padded to 4 bytes
     */
    public static int getRowLength(int width, int bitCount) {
        // Rows are padded to whole 32-bit words: width 10 at 4 bits is 40 bits, (40 + 31) / 32 = 2
        // words, so 8 bytes.
        return ((width * bitCount + 31) / 32) * 4;
    }

    int getRowLength() {
        return getRowLength(width, bitCount);
    }
}
