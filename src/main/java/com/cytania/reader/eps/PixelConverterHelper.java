package com.cytania.reader.eps;

/**
 * Creates the converters of planar rows, by the colour mode of Photoshop
 */
class PixelConverterHelper {

    /**
     * When set, CMYK rows keep their four channels (inverted) in the ARGB bytes instead of being
     * converted to RGB.
     */
    static boolean convertCmyk = false;

    /**
     * depth / 8 is the byte step per sample. Unknown colour modes return null.
     */
    public static PixelConverter2 createPixelConverter(int colorMode, int depth, int[] palette) {
        // Photoshop colour modes: 0 bitmap, 1 grayscale, 2 indexed, 3 RGB, 4 CMYK, 7 multichannel,
        // 8 duotone, 9 Lab. The palette is used only by mode 2.
        switch (colorMode) {
            case 0:
                return new BitmapUnpacker();
            case 2:
                return new PaletteConverter(new ColorPalette(palette));
            case 3:
                // A depth of 16 gives a step of 2, so only the first byte of each sample is read.
                return new RgbConverter(depth / 8);
            case 4:
                if (convertCmyk)
                    return new CmykToArgbConverter(depth / 8);
                else
                    return new CmykConverter(depth / 8);
            case 1:
            case 7:
            case 8:
                return new GrayToArgbConverter(depth / 8);
            case 9:
                return new LabConverter(depth / 8);
        }
        return null;
    }
}
