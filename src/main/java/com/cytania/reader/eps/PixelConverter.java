/*
 * Base converter for pixel data in which each pixel occupies bpp bytes. convert walks length
 * pixels from offset and packs each one into an int via readInt49 for 'II' or readInt4D for 'MM';
 * any other byteOrder throws. Subclasses override the two readers to change the colour space while
 * reusing the loop. The byte convert and byte getChannel copy one byte per pixel, and the short
 * getChannel throws InternalError here.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

/**
 * Converts rgb pixel data
 */
class PixelConverter extends ChannelConverter {
    //bytes per pixel
    protected int bpp;
    /**
     * 18761 ('II') or 19789 ('MM'); any other value makes convert throw.
     */
    protected int byteOrder;

    private final static String errorMessage = "".intern();

    public PixelConverter(int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
    }

    protected long getOriginalChannel() {
        return 7L;
    }

    protected ColorModel createColorModel() {
        return ColorModel.getRGBdefault();
    }

    /**
     * Pixel i starts at offset + i*bpp; e.g. bpp 3, offset 10 puts pixel 2 at byte 16. buf must
     * hold length ints.
     */
    public int[] convert(int[] buf, int offset, byte[] b, int length) {
        if (byteOrder == 18761) { // 'II'
            for (int i = 0, k = 0; k < length; i++, k++) {
                buf[k] = readInt49(b, offset + (i * bpp));
            }
        } else if (byteOrder == 19789) { // 'MM'
            for (int i = 0, k = 0; k < length; i++, k++) {
                buf[k] = readInt4D(b, offset + (i * bpp));
            }
        } else {
            throw new RuntimeException(errorMessage);
        }
        return buf;
    }

    public byte[] convert(byte[] buf, int offset, byte[] b, int length) {
        // Uses channel type 0L, so the result is the single channel getChannelIndex maps 0 to,
        // with one byte per pixel.
        return getChannel(buf, offset, b, length, 0L);
    }

    /**
     * With 4 bytes per pixel the last byte is alpha, otherwise the pixel is opaque rgb.
     */
    protected int readInt49(byte[] bs, int i) {
        // Bytes are taken in R, G, B, A order; e.g. bytes 10, 20, 30, 128 give 0x800A141E.
        if (bpp == 4) {
            return ((bs[i + 3] & 0xff) << 24) |
                    ((bs[i] & 0xff) << 16) |
                    ((bs[i + 1] & 0xff) << 8) |
                    ((bs[i + 2] & 0xff));
        }

        // For other bpp values only the first three bytes are read, and the bpp stride in convert
        // skips any further bytes.
        return 255 << 24 |
                (((bs[i] & 0xff) << 16) +
                        ((bs[i + 1] & 0xff) << 8) +
                        ((bs[i + 2] & 0xff)));
    }

    /**
     * Same layout as readInt49.
     */
    protected int readInt4D(byte[] bs, int i) {
        if (bpp == 4) {
            return ((bs[i + 3] & 0xff) << 24) |
                    ((bs[i] & 0xff) << 16) |
                    ((bs[i + 1] & 0xff) << 8) |
                    ((bs[i + 2] & 0xff));
        }

        return 255 << 24 |
                (((bs[i] & 0xff) << 16) +
                        ((bs[i + 1] & 0xff) << 8) +
                        ((bs[i + 2] & 0xff)));
    }

    public byte[] getChannel(byte[] buf, int offset, byte[] b, int length, long type) {
        int channel = getChannelIndex(type);
        for (int i = 0, k = 0; k < length; i++, k++) {
            // channel is added as a byte offset inside the pixel; e.g. bpp 4 and channel 3 reads
            // each pixel's fourth byte.
            buf[k] = b[offset + (i * bpp) + channel];
        }
        return buf;
    }

    public short[] getChannel(short[] buf, int offset, byte[] b, int length, long type) {
        // Always throws here; Cmyk16PixelConverter overrides this for 16-bit samples.
        throw new InternalError();
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }
}
