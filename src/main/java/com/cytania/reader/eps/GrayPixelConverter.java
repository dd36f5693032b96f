/*
 * Converts 8- or 16-bit gray samples to ARGB ints. The gray byte is copied into red, green and
 * blue, and when bpp is 2 the second byte becomes alpha. When grayscale is 0, every byte is
 * inverted first. The byte outputs copy raw bytes without conversion, and the short output always
 * throws InternalError.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

/**
 * PixelConverter for eps gray images
 */
class GrayPixelConverter extends ChannelConverter {
    int grayscale;
    protected int bpp;
    protected int byteOrder;

    public GrayPixelConverter(int bpp, int byteOrder, int grayscale) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
        this.grayscale = grayscale;
    }

    protected long getOriginalChannel() {
        return 262144L;
    }

    public int[] convert(int[] outData, int offset, byte[] inData, int len) {
        if (grayscale != 0) {
            for (int i = 0; i < len; i++) {
                // Samples are bpp bytes apart, so pixel i starts at offset + i * bpp.
                outData[i] = pixelToArgb(inData, offset + i * bpp);
            }
        } else {
            for (int i = 0; i < len; i++) {
                outData[i] = invertedPixelToArgb(inData, offset + i * bpp);
            }
        }
        return outData;
    }

    private int invertedPixelToArgb(byte[] inData, int i) {
        // Inversion example: input 0x30 becomes 0xcf, giving the opaque pixel 0xffcfcfcf.
        int b = 0xff - (inData[i] & 0xff);
        if (bpp == 2) {
            // Because + binds tighter than |, the three shifted copies are summed first. They do
            // not overlap, so the sum equals ORing them.
            return ((0xff - (inData[i + 1] & 0xff)) << 24) |
                (b << 16) + (b << 8) + b;
        }
        return 0xff000000 |
            (b << 16) + (b << 8) + b;
    }

    private int pixelToArgb(byte[] inData, int i) {
        int b = inData[i] & 0xff;
        if (bpp == 2) {
            return (((inData[i + 1] & 0xff) << 24) | (b << 16) + (b << 8) + b);
        }
        return 0xff000000 | (b << 16) + (b << 8) + b;
    }

    public byte[] convert(byte[] outData, int offset, byte[] inData, int len) {
        System.arraycopy(inData, offset, outData, 0, len);
        return outData;
    }

    /**
     * The channel argument is ignored; len bytes are copied from offset.
     */
    public byte[] getChannel(byte[] outData, int offset, byte[] inData, int len, long channel) {
        System.arraycopy(inData, offset, outData, 0, len);
        return outData;
    }

    public short[] getChannel(short[] outData, int offset, byte[] inData, int len, long channel) {
        throw new InternalError();
    }

    public ColorModel createColorModel() {
        return ColorModel.getRGBdefault();
    }
}
