package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * File header of a PSD file, 26 bytes:
 * <pre>
 * 4 bytes : signature 8BPS
 * 2 bytes : version, 1
 * 6 bytes : reserved
 * 2 bytes : number of channels, alpha channels included
 * 4 bytes : height in pixels
 * 4 bytes : width in pixels
 * 2 bytes : bits per channel
 * 2 bytes : color mode, 0 bitmap, 1 grayscale, 2 indexed, 3 RGB, 4 CMYK, 7 multichannel,
 *           8 duotone, 9 Lab
 * </pre>
 */
class PSDHeader {
    int signature;
    int version;
    int channels;
    int height;
    int width;
    int depth;
    int mode;

    PSDHeader(RandomAccessInput in) throws IOException {
        // Read but not checked here; canRead tests the signature and version.
        signature = in.readInt();
        version = in.readUnsignedShort();
        // Reserved bytes, skipped.
        in.readFully(new byte[6]);
        channels = in.readUnsignedShort();
        // Height comes before width in the file.
        height = in.readInt();
        width = in.readInt();
        // Depth applies to every channel alike.
        depth = in.readUnsignedShort();
        mode = in.readUnsignedShort();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public int getMode() {
        return mode;
    }

    public int getChannels() {
        return channels;
    }
}
