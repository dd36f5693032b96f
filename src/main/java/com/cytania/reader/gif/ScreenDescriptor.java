/*
 * Reads the GIF logical screen descriptor at a given offset: width, height, a packed flags byte,
 * the background colour index and the aspect ratio byte. The flag accessors pull single fields out
 * of packedFlags with the masks.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ScreenDescriptor {
    static int globalColorTableMask = 0x80;// '1000 0000'
    static int colorResolutionMask = 0x70;// '0111 0000'
    static int sortedMask = 0x08;// '0000 1000'
    static int colorMapSizeMask = 0x07;// '0000 0111'
    int width;
    int height;
    int packedFlags;
    int background;
    int pixelAspectRatio;
    
    public ScreenDescriptor(RandomAccessInput input, long offset) throws IOException {
        input.seek(offset);
        // Masking with 0xFFFF makes the signed short unsigned, giving 0 to 65535.
        width = (int) (input.readShort() & 0xFFFF);
        height = (int) (input.readShort() & 0xFFFF);
        packedFlags = (int) input.read();
        background = (int) input.read();
        pixelAspectRatio = (int) input.read();
    }

    public boolean hasGlobalColorTable() {
        return (packedFlags & globalColorTableMask) != 0;
    }

    public int getColorResolution() {
        // Bits 4 to 6 plus one; flags 0x70 give 7 + 1 = 8.
        return ((packedFlags & colorResolutionMask) >>> 4) + 1;
    }

    public boolean isColorTableSorted() {
        return (packedFlags & sortedMask) != 0;
    }

    public int getColorMapSize() {
        // The 3-bit field n gives 2 << n entries: n = 0 gives 2 and n = 7 gives 256.
        return 2 << (packedFlags & colorMapSizeMask);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackground() {
        return background;
    }

    public int getPixelAspectRatio() {
        // Integer division truncates the result, so a raw value of 49 gives 1 and any value below
        // 49, including 0, gives 0.
        return (pixelAspectRatio + 15) / 64;
    }
}
