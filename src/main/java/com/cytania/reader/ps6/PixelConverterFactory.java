/*
 * Picks a PixelConverter from a color mode number and passes depth / 8 as the byte stride, so
 * depth 8 gives 1 and depth 16 gives 2.
 */
package com.cytania.reader.ps6;

class PixelConverterFactory {

    static boolean forceRGB = false;

    public static PixelConverter createPixelConverter(int colorMode, int depth, int[] palette) {
        switch (colorMode) {
            case 0:
                return new BitmapPixelConverter();
            case 2:
                return new IndexedPixelConverter(new PaletteLookup(palette));
            case 3:
                return new RgbPixelConverter(depth / 8);
            case 4:
                // The static forceRGB switch makes mode 4 pack its four channels raw instead of
                // converting CMYK.
                if (forceRGB)
                    return new PlanarArgbPixelConverter(depth / 8);
                else
                    return new CmykPixelConverter(depth / 8);
            case 1:
            case 7:
            case 8:
                return new GrayscalePixelConverter(depth / 8);
            case 9:
                return new LabPixelConverter(depth / 8);

        }
        // Any mode without a case, such as 5 or 6, yields null.
        return null;
    }
}
