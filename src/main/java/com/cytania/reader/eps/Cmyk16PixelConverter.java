/*
 * Converts CMYK pixels stored as 16-bit samples into RGB, and pulls out single 16-bit channels.
 * The inherited convert loop calls the overridden readInt49 or readInt4D once per pixel, chosen by
 * byte order. The colour maths uses only one byte of each two-byte sample.
 */
package com.cytania.reader.eps;

class Cmyk16PixelConverter extends CmykPixelConverter {

    public Cmyk16PixelConverter(int bpp, int byteOrder) {
        super(bpp, byteOrder);
    }

    /**
     * With 'II' order each 16-bit sample is stored low byte then high byte, so offsets 1, 3, 5 and
     * 7 take the high byte of C, M, Y and K.
     */
    protected int readInt49(byte[] bytes, int i) {
        int c = bytes[i + 1] & 0xff;
        int m = bytes[i + 3] & 0xff;
        int y = bytes[i + 5] & 0xff;
        int k = bytes[i + 7] & 0xff;

        // Each component is 255 minus the ink and the black, so it can never exceed 255; e.g.
        // c=64, k=16 gives r=175, while c=200, k=100 gives -45, which is clamped to 0.
        int r = 255 - c - k;
        r = r > 255 ? 0 : (r < 0 ? 0 : r);
        int g = 255 - m - k;
        g = g > 255 ? 0 : (g < 0 ? 0 : g);
        int b = 255 - y - k;
        b = b > 255 ? 0 : (b < 0 ? 0 : b);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * With 'MM' order the high byte comes first, so offsets 0, 2, 4 and 6 take the high bytes.
     */
    protected int readInt4D(byte[] bs, int i) {
        int k = bs[i + 6] & 0xff;
        int y = bs[i + 4] & 0xff;
        int m = bs[i + 2] & 0xff;
        int c = bs[i] & 0xff;

        int r = 255 - k - c;
        r = r > 255 ? 0 : (r < 0 ? 0 : r);
        int g = 255 - m - k;
        g = g > 255 ? 0 : (g < 0 ? 0 : g);
        int b = 255 - y - k;
        b = b > 255 ? 0 : (b < 0 ? 0 : b);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * The sample for pixel i starts at offset + i*bpp + 2*channel, with bpp in bytes; e.g. bpp 8,
     * channel 2, pixel 3 reads offset+28 and offset+29. The two bytes are combined by byte order,
     * and values of 0x8000 or more come out as negative shorts.
     */
    public short[] getChannel(short[] buf, int offset, byte[] b, int length, long type) {
        int channel = getChannelIndex(type);
        if (byteOrder == 18761) { // 'II'
            for (int i = 0, k = 0; k < length; i++, k++) {
                int index = offset + (i * bpp) + (2 * channel);
                buf[k] = (short) (((b[index + 1] & 0xff) << 8) + (b[index] & 0xff));
            }
        } else {
            for (int i = 0, k = 0; k < length; i++, k++) {
                int index = offset + (i * bpp) + (2 * channel);
                buf[k] = (short) (((b[index] & 0xff) << 8) + (b[index + 1] & 0xff));
            }
        }
        return buf;
    }
}
