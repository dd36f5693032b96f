package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The 18-byte header of a TGA file, with the image ID and the colour map that follow it.
 * All values are little endian.
 */
public class TargaHeader {

    /**
     * Size of the fixed part of the header
     */
    static final int SIZE = 18;

    public int dataTypeCode;
    public int colorMapDepth;
    public int width;
    public int height;
    public int bitsPerPixel;
    /**
     * Bits 0-3: attribute bits per pixel; bit 5: origin at the top left
     */
    public int imageDescriptor;
    /**
     * Colour map entries as stored, or null when the file has no colour map
     */
    public byte[] colorMapData;
    public long imageDataOffset;

    public TargaHeader(RandomAccessInput in) throws IOException {
        byte[] b = new byte[SIZE];
        in.seek(0);
        in.readFully(b);
        // Fixed header layout: byte 2 image type, byte 7 colour map entry size in bits, 12 and 14
        // width and height, 16 pixel depth, 17 descriptor.
        dataTypeCode = b[2] & 0xff;
        colorMapDepth = b[7] & 0xff;
        width = getShort(b, 12);
        height = getShort(b, 14);
        bitsPerPixel = b[16] & 0xff;
        imageDescriptor = b[17] & 0xff;
        // the image ID, then the colour map
        in.skipBytes(b[0] & 0xff);
        // Only colour map type 1 reads a map. Any other value leaves colorMapData null.
        if (b[1] == 1) {
            // entries before the first entry index stay empty, so that pixel values index the map
            int entrySize = (colorMapDepth + 7) / 8;
            // Example: first index 4, length 252, depth 24 gives (4 + 252) * 3 = 768 bytes, filled
            // from byte 12 on.
            colorMapData = new byte[(getShort(b, 3) + getShort(b, 5)) * entrySize];
            in.readFully(colorMapData, getShort(b, 3) * entrySize, getShort(b, 5) * entrySize);
        }
        // This is the position after the image ID and the colour map, where the pixel data begins.
        imageDataOffset = in.getFilePointer();
    }

    /**
     * Unsigned little-endian 16 bits, 0 to 65535: bytes 0x20, 0x03 give 800.
     */
    static int getShort(byte[] b, int pos) {
        return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8;
    }

    /**
     * Tests whether the first 18 bytes look like a TGA header.
     *
     * @param b the start of a file
     * @return <code>true</code> if the header values are possible
     */
    public static boolean isTarga(byte[] b) {
        // A shorter array cannot hold the fixed header, so it is never taken for TGA.
        if (b.length < SIZE) {
            return false;
        }
        int colorMapType = b[1] & 0xff;
        // Types 1 and 9 need a colour map. Types 2, 3, 10 and 11 allow map type 0 or 1. Every
        // other type is rejected.
        switch (b[2] & 0xff) {
            case 1:
            case 9:
                if (colorMapType != 1) {
                    return false;
                }
                break;
            case 2:
            case 3:
            case 10:
            case 11:
                if (colorMapType > 1) {
                    return false;
                }
                break;
            default:
                return false;
        }
        switch (b[16] & 0xff) {
            case 8:
            case 15:
            case 16:
            case 24:
            case 32:
                // A zero width or height is rejected even when the depth is valid.
                return getShort(b, 12) > 0 && getShort(b, 14) > 0;
            default:
                return false;
        }
    }
}
