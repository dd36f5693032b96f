/*
 * Chooses a row converter for interleaved pixel data by colour mode, bits per pixel and bits per
 * sample, and marks it to output RGB. It also holds two one-bit index colour models, one
 * black-on-white and one white-on-black.
 */
package com.cytania.reader.eps;

import java.awt.image.IndexColorModel;

/**
 * Creates the converters of interleaved rows, by a colour mode numbered as the TIFF photometric
 * interpretation
 */
class ConverterFactory {

    /**
     * Index 0 maps to black and index 1 to white here; whiteBlackMap is the reverse.
     */
    final static byte[] blackWhiteMap = {0x00, (byte) 0xFF};
    final static byte[] whiteBlackMap = {(byte) 0xFF, 0x00};

    public final static IndexColorModel bwColorModel = new IndexColorModel(1,
            2, blackWhiteMap, blackWhiteMap, blackWhiteMap);

    public final static IndexColorModel wbColorModel = new IndexColorModel(1,
            2, whiteBlackMap, whiteBlackMap, whiteBlackMap);

    /**
     * The converter returned converts to RGB. Unknown layouts return null.
     */
    public static com.cytania.reader.tiff.PixelConverter createPixelConverter(int colorMode, int byteOrder, int bitsPerPixel,
                                                      int bitsPerSample, short[] colorMap) {
        ChannelConverter c = null;
        // Bytes per pixel, so 24-bit RGB gives 3; one-bit data goes to the bitmap converter, which
        // does not take this value.
        int b = bitsPerPixel / 8;
        switch (colorMode) {
            // Modes 0 and 1 share the grey branch, and the 8-bit converter gets the mode as well.
            case 0:
            case 1:
                if (bitsPerPixel == 1) {
                    c = new BitmapPixelConverter(colorMode);
                } else if (bitsPerSample == 8) {
                    c = new GrayPixelConverter(b, byteOrder, colorMode);
                } else if (bitsPerSample == 16) {
                    c = new GrayPixelDecoder(b, byteOrder);
                }
                break;
            case 2:
                if (bitsPerSample == 8) {
                    c = new PixelConverter(b, byteOrder);
                } else if (bitsPerSample == 16) {
                    c = new PixelDecoder(b, byteOrder);
                }
                break;
            case 3:
                c = new IndexedPixelConverter(bitsPerPixel, new PlanarPixelData(colorMap));
                break;
            case 5:
                if (bitsPerSample == 8) {
                    c = new CmykPixelConverter(b, byteOrder);
                } else if (bitsPerSample == 16) {
                    c = new Cmyk16PixelConverter(b, byteOrder);
                }
                break;
            case 8:
                c = new LabPixelConverter(b, byteOrder);
                break;
        }
        // Depths with no matching branch, such as 4-bit grey, leave c null, and null is returned.
        if (c != null) {
            c.setConvertToRGB(true);
        }
        return c;
    }
}
