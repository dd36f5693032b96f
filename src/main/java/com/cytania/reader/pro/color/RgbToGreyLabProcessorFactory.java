/*
 * Supplies a ColorSpaceConverter built from two options, a target color space and a Lab flag, and
 * reports plane count 12 and sample size 10.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;

import java.util.Hashtable;

class RgbToGreyLabProcessorFactory extends ColorConverterFactory {

    int getPlaneCount() {
        return 12;
    }

    int getSampleSize() {
        return 10;
    }

    TileProcessor createProcessor(TileInfo info, Hashtable options) {
        ColorSpace grey = (ColorSpace) options.get(RGB_TO_GREY_COLOR);
        Boolean lab = (Boolean) options.get(RGB_TO_GREY_LAB);
        // An absent RGB_TO_GREY_LAB entry counts as false. The color space may still be null if
        // its key is missing.
        return new ColorSpaceConverter(info, grey, lab != null ? lab.booleanValue() : false);
    }

}
