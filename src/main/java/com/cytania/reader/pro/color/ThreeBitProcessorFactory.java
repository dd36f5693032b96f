/*
 * Supplies an RgbToYccConverter for the tile, ignores the options table, and reports plane count 3
 * and sample size 10.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;

import java.util.Hashtable;

class ThreeBitProcessorFactory extends ColorConverterFactory {

    int getPlaneCount() {
        return 3;
    }

    int getSampleSize() {
        return 10;
    }

    TileProcessor createProcessor(TileInfo info, Hashtable options) {
        return new RgbToYccConverter(info);
    }

}
