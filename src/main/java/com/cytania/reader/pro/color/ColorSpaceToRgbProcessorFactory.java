/*
 * Supplies a ColorSpaceToRgbProcessor whose target color space comes from the RGB_TO_GREY_COLOR
 * option, and reports plane count 9 and sample size 8.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;

import java.util.Hashtable;

class ColorSpaceToRgbProcessorFactory extends ColorConverterFactory {

    int getPlaneCount() {
        return 9;
    }

    int getSampleSize() {
        return 8;
    }

    TileProcessor createProcessor(TileInfo info, Hashtable options) {
        // Options must be non-null here. A missing key yields null, and the processor's
        // constructor then falls back to ColorSpace.S_RGB.
        ColorSpace grey = (ColorSpace) options.get(RGB_TO_GREY_COLOR);
        return new ColorSpaceToRgbProcessor(info, grey);
    }
}
