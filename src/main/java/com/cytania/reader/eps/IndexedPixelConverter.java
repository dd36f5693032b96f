/*
 * Turns palette-indexed pixel data into ARGB ints, into bytes per pixel, or into single-channel
 * samples, looking each index up in a PlanarPixelData palette. Every conversion branches on
 * bitDepth. 4-bit data packs two indices per byte, 8-bit uses one byte per index, and 16-bit uses
 * the first byte of each two-byte sample. Other depths throw IllegalArgumentException. The
 * IndexColorModel is built once in the constructor from the palette bytes, and createColorModel
 * returns it unless convertToRgb is set.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

class IndexedPixelConverter extends ChannelConverter {
    /**
     * Palette source, queried by index through getArgb and getChannelSample.
     */
    PlanarPixelData pixelData;
    /**
     * Bits per stored index; it selects the unpacking branch in every method.
     */
    int bitDepth;
    IndexColorModel colorModel;

    public IndexedPixelConverter(int depth, PlanarPixelData pixelData) {
        this.bitDepth = depth;
        this.pixelData = pixelData;
        // The palette size comes from the blue channel's length, so the red, green and blue byte
        // arrays need at least that many entries. IndexColorModel also rejects depths outside
        // 1..16.
        colorModel = new IndexColorModel(depth, pixelData.blueChannel.length, pixelData.redBytes, pixelData.greenBytes, pixelData.blueBytes);
    }

    protected long getOriginalChannel() {
        return 131072L;
    }

    public int[] convert(int[] buf, int offset, byte[] b, int length) {
        if (bitDepth == 4) {
            // two 4-bit indices per byte
            for (int k = 0; k < length; k += 2) {
                // In this branch offset and k count pixels, not bytes: pixel offset+k sits in byte
                // (offset+k)/2, high nibble first. e.g. offset 6, k 2 reads byte 4 into buf[2] and
                // buf[3]. buf needs length rounded up to even, and masking with 0xf removes the
                // sign extension of the byte shift.
                int index = (offset + k) / 2;
                // Setting the top byte forces opaque alpha whatever the palette entry holds.
                buf[k] = (pixelData.getArgb((b[index] >> 4) & 0xf)) | 0xff000000;
                buf[k + 1] = (pixelData.getArgb(b[index] & 0xf)) | 0xff000000;
            }
        } else if (bitDepth == 8) {
            for (int i = 0, k = 0; k < length; i++, k++) {
                int index = b[offset + i] & 0xff;
                buf[k] = (pixelData.getArgb(index)) | 0xff000000;
            }
        } else if (bitDepth == 16) {
            // i moves two bytes per pixel but only b[offset+i] is used as the index, so indices
            // above 255 cannot be reached. Here offset counts bytes.
            for (int i = 0, k = 0; k < length; i += 2, k++) {
                int index = b[offset + i] & 0xff;
                buf[k] = (pixelData.getArgb(index)) | 0xff000000;
            }
        } else {
            throw new IllegalArgumentException("" + bitDepth);
        }
        return buf;
    }

    /**
     * Same unpacking as the int version, but only the low 8 bits of each getArgb result are kept.
     */
    public byte[] convert(byte[] buf, int offset, byte[] b, int length) {
        if (bitDepth == 4) {
            for (int k = 0; k < length; k += 2) {
                int index = (offset + k) / 2;
                buf[k] = (byte) (pixelData.getArgb((b[index] >> 4) & 0xf) & 0xff);
                buf[k + 1] = (byte) (pixelData.getArgb(b[index] & 0xf) & 0xff);
            }
        } else if (bitDepth == 8) {
            for (int i = 0, k = 0; k < length; i++, k++) {
                int index = b[offset + i] & 0xff;
                buf[k] = (byte) (pixelData.getArgb(index) & 0xff);
            }
        } else if (bitDepth == 16) {
            for (int i = 0, k = 0; k < length; i += 2, k++) {
                int index = b[offset + i] & 0xff;
                buf[k] = (byte) (pixelData.getArgb(index) & 0xff);
            }
        } else {
            throw new IllegalArgumentException("" + bitDepth);
        }
        return buf;
    }

    public byte[] getChannel(byte[] buf, int offset, byte[] b, int length, long channelName) {
        // This channel value skips the palette and copies length raw bytes from offset, so packed
        // 4-bit or 16-bit data comes out unexpanded.
        if (channelName == 131072L) {
            System.arraycopy(b, offset, buf, 0, length);
            return buf;
        }
        int channel = getChannelIndex(channelName);

        if (bitDepth == 4) {
            for (int k = 0; k < length; k += 2) {
                int index = (offset + k) / 2;
                buf[k] = (byte) (pixelData.getChannelSample((b[index] >> 4) & 0xf, channel) & 0xff);
                buf[k + 1] = (byte) (pixelData.getChannelSample(b[index] & 0xf, channel) & 0xff);
            }
        } else if (bitDepth == 8) {
            for (int i = 0, k = 0; k < length; i++, k++) {
                int index = b[offset + i] & 0xff;
                buf[k] = (byte) (pixelData.getChannelSample(index, channel) & 0xff);
            }
        } else if (bitDepth == 16) {
            for (int i = 0, k = 0; k < length; i += 2, k++) {
                int index = b[offset + i] & 0xff;
                buf[k] = (byte) (pixelData.getChannelSample(index, channel) & 0xff);
            }
        } else {
            throw new IllegalArgumentException("" + bitDepth);
        }
        return buf;
    }

    /**
     * Same unpacking as the byte version without the raw-copy shortcut. Each sample is masked to
     * 0..255 before widening, so no short exceeds 255.
     */
    public short[] getChannel(short[] buf, int offset, byte[] b, int length, long channelName) {
        int channel = getChannelIndex(channelName);

        if (bitDepth == 4) {
            for (int k = 0; k < length; k += 2) {
                int index = (offset + k) / 2;
                buf[k] = (short) (pixelData.getChannelSample((b[index] >> 4) & 0xf, channel) & 0xff);
                buf[k + 1] = (short) (pixelData.getChannelSample(b[index] & 0xf, channel) & 0xff);
            }
        } else if (bitDepth == 8) {
            for (int i = 0, k = 0; k < length; i++, k++) {
                int index = b[offset + i] & 0xff;
                buf[k] = (short) (pixelData.getChannelSample(index, channel) & 0xff);
            }
        } else if (bitDepth == 16) {
            for (int i = 0, k = 0; k < length; i += 2, k++) {
                int index = b[offset + i] & 0xff;
                buf[k] = (short) (pixelData.getChannelSample(index, channel) & 0xff);
            }
        } else {
            throw new IllegalArgumentException("" + bitDepth);
        }
        return buf;
    }

    public ColorModel createColorModel() {
        // convertToRgb is inherited state. When it is set, callers get the default ARGB model
        // instead of the palette model.
        if (convertToRgb) {
            return ColorModel.getRGBdefault();
        }
        return colorModel;
    }
}
