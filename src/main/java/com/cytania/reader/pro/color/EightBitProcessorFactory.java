/*
 * Supplies a SingleColorSpaceConverter configured with the RGB_TO_GREY_COLOR option, and reports
 * plane count 8 and sample size 10 to the base factory.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;

import java.util.Hashtable;

class EightBitProcessorFactory extends ColorConverterFactory {

    int getPlaneCount() {
        return 8;
    }

    int getSampleSize() {
        return 10;
    }

    TileProcessor createProcessor(TileInfo info, Hashtable options) {
        // Options must be non-null. A missing key passes null through to the converter.
        ColorSpace grey = (ColorSpace) options.get(RGB_TO_GREY_COLOR);
        return new SingleColorSpaceConverter(info, grey);
    }

}
