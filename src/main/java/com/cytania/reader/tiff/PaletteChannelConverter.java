/*
 * Turns palette-indexed TIFF pixels of 1 to 16 bits into ARGB ints, single colour channels or raw
 * indices, looking each index up in an RgbPalette. Sub-byte indices are unpacked high bits first;
 * 16-bit indices are read with the file's byte order. The colour model is either default ARGB or
 * an IndexColorModel built from the palette.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.Transformer;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

class PaletteChannelConverter extends AbstractPixelConverter {

    RgbPalette palette;

    int bitsPerSample;

    /**
     * Subtracted once per extra sample from bitsPerSample to get the index width used by the
     * IndexColorModel.
     */
    int extraSampleBits;

    /**
     * Compared with 0x4d4d, the TIFF big-endian marker, to choose the byte order of 16-bit
     * indices.
     */
    int byteOrder;

    public PaletteChannelConverter(int bitsPerSample, RgbPalette palette, int byteOrder) {
        this.bitsPerSample = bitsPerSample;
        this.palette = palette;
        this.byteOrder = byteOrder;
    }

    /**
     * The channel value that getChannel answers with the raw indices instead of palette values.
     */
    protected long getOriginalChannel() {
        return 131072L;
    }

    protected ColorModel createColorModel() {
        if (convertToRGB) {
            return ColorModel.getRGBdefault();
        }

        // Example: 8 bits per sample and no extra samples give an 8-bit model whose size is the
        // length of the palette's blue table.
        int palBitsPerSample = bitsPerSample
                - extraSamples * extraSampleBits;
        return new IndexColorModel(
                palBitsPerSample,
                palette.blues.length,
                palette.red8,
                palette.green8,
                palette.blue8);
    }

    /**
     * offset counts pixels for 8 bits or fewer but bytes for 16 bits, where pixel j starts at
     * offset + 2j.
     */
    public int[] convert(int[] buf, int offset, byte[] b, int len) {
        if (bitsPerSample < 8) {
            for (int j = 0; j < len; j++) {
                int l = (offset + j) * bitsPerSample;
                // l is the bit position of the pixel; the shift moves it to the low bits and the
                // mask drops the rest, sign extension included. Example: 4 bits, offset 0, j 3: l
                // 12, byte 1, shift 0, so the low nibble of b[1].
                buf[j] = palette.argbAt(b[l >> 3] >> 8 - bitsPerSample - (l & 7) & (1 << bitsPerSample) - 1);
            }
        } else if (bitsPerSample == 8) {
            for (int j = 0; j < len; j++) {
                int c = b[offset + j] & 0xff;
                buf[j] = palette.argbAt(c);
            }
        } else if (bitsPerSample == 16) {
            short[] index16 = new short[1];
            for (int j = 0; j < len; j++) {
                Transformer.byteToShort(b, offset + j * 2, index16, 0, byteOrder == 0x4d4d);
                int c = index16[0] & 0xffff;
                buf[j] = palette.argbAt(c);
            }
        } else {
            throw new IllegalArgumentException(String.valueOf(bitsPerSample));
        }

        return buf;
    }

    /**
     * Bits per sample 2, 4 and 8 copy len bytes as they are, so sub-byte indices stay packed; 16
     * keeps the first byte of each pair whatever the byte order; other widths, 1 among them,
     * throw.
     */
    public byte[] convert(byte[] buf, int offset, byte[] b, int len) {
        switch (bitsPerSample) {
            case 2:
            case 4:
            case 8:
                System.arraycopy(b, offset, buf, 0, len);
                break;
            case 16:
                for (int j = 0; j < len; j++) {
                    buf[j] = (byte) (b[offset + j * 2] & 0xff);
                }
                break;
            default:
                throw new IllegalArgumentException(String.valueOf(bitsPerSample));
        }
        return buf;
    }

    public byte[] getChannel(byte[] buf, int offset, byte[] b, int len, long channel) {
        if (channel == 131072L && bitsPerSample >= 8) {
            // Indices of 8 or 16 bits are copied byte for byte, without lookup.
            System.arraycopy(b, offset, buf, 0, len);
            return buf;
        }

        // indices of fewer bits are unpacked below; the grey channel of grey levels is their red
        int index = channel == 131072L || channel == 262144L ? 0 : channelToIndex(channel);
        if (bitsPerSample < 8) {
            for (int j = 0; j < len; j++) {
                int l = (offset + j) * bitsPerSample;
                int c = b[l >> 3] >> 8 - bitsPerSample - (l & 7) & (1 << bitsPerSample) - 1;
                // For the raw-index channel the unpacked index itself is stored, otherwise its
                // palette value.
                buf[j] = (byte) (channel == 131072L ? c : palette.channelAt(c, index) & 0xff);
            }
        } else if (bitsPerSample == 8) {
            for (int j = 0; j < len; j++) {
                int c = b[offset + j] & 0xff;
                buf[j] = (byte) (palette.channelAt(c, index) & 0xff);
            }
        } else if (bitsPerSample == 16) {
            short[] index16 = new short[1];
            for (int j = 0; j < len; j++) {
                Transformer.byteToShort(b, offset + j * 2, index16, 0, byteOrder == 0x4d4d);
                int c = index16[0] & 0xffff;
                buf[j] = (byte) (palette.channelAt(c, index) & 0xff);
            }
        } else {
            throw new IllegalArgumentException(String.valueOf(bitsPerSample));
        }
        return buf;
    }

    /**
     * Only 4, 8 and 16 bits are accepted here. Values are palette entries masked to 0..255.
     */
    public short[] getChannel(short[] buf, int offset, byte[] b, int len, long channel) {
        int index = channelToIndex(channel);
        if (bitsPerSample == 4) {
            // Each step fills two entries from one byte, high nibble first, so an odd len also
            // writes buf[len].
            for (int j = 0; j < len; j += 2) {
                int l = (offset + j) / 2;
                buf[j] = (short) (palette.channelAt(b[l] >> 4 & 0xf, index) & 0xff);
                buf[j + 1] = (short) (palette.channelAt(b[l] & 0xf, index) & 0xff);
            }
        } else if (bitsPerSample == 8) {
            for (int j = 0; j < len; j++) {
                int c = b[offset + j] & 0xff;
                buf[j] = (short) (palette.channelAt(c, index) & 0xff);
            }
        } else if (bitsPerSample == 16) {
            short[] index16 = new short[1];
            for (int j = 0; j < len; j++) {
                Transformer.byteToShort(b, offset + j * 2, index16, 0, byteOrder == 0x4d4d);
                int c = index16[0] & 0xffff;
                buf[j] = (short) (palette.channelAt(c, index) & 0xff);
            }
        } else {
            throw new IllegalArgumentException(String.valueOf(bitsPerSample));
        }
        return buf;
    }
}
