/*
 * Expands packed 1-bit samples into one output element per bit, most significant bit first: a 0
 * bit becomes blackColor and a 1 bit becomes whiteColor. The int, byte and short outputs all work
 * this way, each using a different width of the same colors. They only work after the base class
 * RGB flag is set, and throw IllegalArgumentException otherwise. createColorModel chooses the
 * default RGB model, or one of two ConverterFactory models picked by colorMode.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

/**
 * PixelConverter for eps bitmap data
 */
class BitmapPixelConverter extends ChannelConverter {
    int colorMode;
    int blackColor;
    int whiteColor;
    /**
     * Masks used to convert bitmap data to 8 bit
     */
    static int[] bitMasks = new int[]{1, 2, 4, 8, 16, 32, 64, 128};

    public BitmapPixelConverter(int colorMode) {
        this.colorMode = colorMode;
        this.blackColor = 0xff000000;
        this.whiteColor = 0xffffffff;
    }

    protected long getOriginalChannel() {
        return 65536L;
    }

    public int[] convert(int[] outData, int offset, byte[] inData, int len) {
        if (convertToRgb) {
            // Each step of eight outputs reads one input byte at offset + i / 8, so the size of
            // outData, not len, sets how many pixels are written. For example, byte 0xA0 gives
            // white (mask 128 set), black (mask 64 clear), white, then five blacks.
            for (int i = 0; i < outData.length; i += 8) {
                int idx = offset + i / 8;
                // Output slots whose source byte lies past the end of inData are left unchanged.
                if (idx < inData.length) {
                    int b = inData[idx] & 0xff;
                    for (int k = 0; k < 8; k++) {
                        // The last input byte may fill fewer than eight slots when outData.length
                        // is not a multiple of 8.
                        if (i + k < outData.length) {
                            outData[i + k] = (b & bitMasks[7 - k]) == 0
                                ? blackColor
                                : whiteColor;
                        }
                    }
                }
            }
            return outData;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public byte[] convert(byte[] outData, int offset, byte[] inData, int len) {
        if (convertToRgb) {
            // Uses the low 8 bits of the ARGB colors, so black is 0x00 and white is 0xff.
            byte black = (byte) (blackColor & 0xff);
            byte white = (byte) (whiteColor & 0xff);
            for (int i = 0; i < outData.length; i += 8) {
                int idx = offset + i / 8;
                if (idx < inData.length) {
                    int b = inData[idx] & 0xff;
                    for (int k = 0; k < 8; k++) {
                        if (i + k < outData.length) {
                            outData[i + k] = (b & bitMasks[7 - k]) == 0
                                ? black
                                : white;
                        }
                    }
                }
            }
            return outData;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public byte[] getChannel(byte[] outData, int offset, byte[] inData, int len, long channel) {
        // 65536L is the value getOriginalChannel returns; that channel copies len raw packed bytes
        // from offset. Any other channel goes through the byte convert, which throws unless RGB
        // conversion is on.
        if (channel == 65536L) {
            for (int i = 0; i < len; i++) {
                outData[i] = inData[offset + i];
            }
        } else {
            convert(outData, offset, inData, len);
        }
        return outData;
    }

    public short[] getChannel(short[] outData, int offset, byte[] inData, int len, long channel) {
        if (convertToRgb) {
            // Uses the low 16 bits, so black is 0x0000 and white is 0xffff.
            short black = (short) (blackColor & 0xffff);
            short white = (short) (whiteColor & 0xffff);
            for (int i = 0; i < outData.length; i += 8) {
                int idx = offset + i / 8;
                if (idx < inData.length) {
                    int b = inData[idx] & 0xff;
                    for (int k = 0; k < 8; k++) {
                        if (i + k < outData.length) {
                            outData[i + k] = (b & bitMasks[7 - k]) == 0
                                ? black
                                : white;
                        }
                    }
                }
            }
            return outData;
        } else {
            throw new IllegalArgumentException();
        }
    }

    protected ColorModel createColorModel() {
        if (convertToRgb) {
            return ColorModel.getRGBdefault();
        } else {
            // A colorMode of 0 selects wbColorModel; any other value selects bwColorModel.
            return colorMode == 0
                ? ConverterFactory.wbColorModel
                : ConverterFactory.bwColorModel;
        }
    }
}
