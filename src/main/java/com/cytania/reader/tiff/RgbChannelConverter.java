/*
 * Reads packed 8-bit RGB or RGBA pixels, bpp bytes apart, either as ARGB ints or as one byte
 * channel chosen through channelToIndex.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

class RgbChannelConverter extends AbstractPixelConverter {

    protected int byteOrder;

    /**
     * Bytes per pixel, used as the step between pixels.
     */
    protected int bpp;

    public RgbChannelConverter(int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
    }

    protected long getOriginalChannel() {
        return 7L;
    }

    protected ColorModel createColorModel() {
        return ColorModel.getRGBdefault();
    }

    public int[] convert(int[] buf, int offset, byte[] b, int len) {
        for (int j = 0; j < len; j++) {
            buf[j] = readInt49(b, offset + j * bpp);
        }
        return buf;
    }

    public byte[] convert(byte[] buf, int offset, byte[] b, int len) {
        // Byte conversion is not supported; every call throws.
        throw new InternalError();
    }

    protected int readInt49(byte[] b, int pos) {
        // With four bytes and extra samples, bytes R,G,B,A become ARGB: 10,20,30,40 give
        // 0x280A141E; otherwise alpha is forced to 0xff.
        if (bpp == 4 && extraSamples > 0) {
            return (b[pos + 3] & 0xff) << 24 | (b[pos] & 0xff) << 16 | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff);
        }
        int i = (0xff << 24) + ((b[pos] & 0xff) << 16) + ((b[pos + 1] & 0xff) << 8) + (b[pos + 2] & 0xff);
        return i;
    }

    public byte[] getChannel(byte[] buf, int offset, byte[] b, int len, long channel) {
        // channelToIndex gives the byte position of the channel inside a pixel.
        int index = channelToIndex(channel);
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (b[offset + i * bpp + index] & 0xff);
        }
        return buf;
    }

    public short[] getChannel(short[] buf, int offset, byte[] b, int len, long channel) {
        int index = channelToIndex(channel);
        for (int i = 0; i < len; i++) {
            // Puts the 8-bit value into the high byte, so 200 becomes 0xC800.
            buf[i] = (short) (b[offset + i * bpp + index] << 8);
        }
        return buf;
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

}
