/*
 * Supplies a YcckConverter for the tile, ignores the options table, and reports plane count 10 and
 * sample size 6.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;

import java.util.Hashtable;

class SixBitProcessorFactory extends ColorConverterFactory {

    int getPlaneCount() {
        return 10;
    }

    int getSampleSize() {
        return 6;
    }

    TileProcessor createProcessor(TileInfo info, Hashtable options) {
        return new YcckConverter(info);
    }

}
