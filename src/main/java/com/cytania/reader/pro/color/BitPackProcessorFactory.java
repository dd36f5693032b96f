/*
 * Supplies a BitPackProcessor for a tile and reports a fixed plane count of 12 and sample size of
 * 1; the options table is ignored.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;

import java.util.Hashtable;

class BitPackProcessorFactory extends ColorConverterFactory {

    int getPlaneCount() {
        return 12;
    }

    int getSampleSize() {
        return 1;
    }

    TileProcessor createProcessor(TileInfo info, Hashtable options) {
        return new BitPackProcessor(info);
    }

}
