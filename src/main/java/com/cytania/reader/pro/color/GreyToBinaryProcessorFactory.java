/*
 * Chooses between dithering and thresholding to turn tiles into binary output, based on one
 * option, and reports plane count 1 and sample size 12.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;

import java.util.Hashtable;

class GreyToBinaryProcessorFactory extends ColorConverterFactory {

    int getPlaneCount() {
        return 1;
    }

    int getSampleSize() {
        return 12;
    }

    TileProcessor createProcessor(TileInfo info, Hashtable options) {
        // The check uses reference equality, so only the GREY_TO_BINARY_TYPE_LS object itself
        // selects dithering. A null table, a missing key or any other value selects thresholding.
        boolean lsType = options != null && options.get(GREY_TO_BINARY_TYPE_KEY) == GREY_TO_BINARY_TYPE_LS;
        return lsType ? (TileProcessor) new DitherTileProcessor(info) : new ThresholdTileProcessor(info);
    }

}
