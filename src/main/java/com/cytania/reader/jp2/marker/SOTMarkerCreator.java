/*
 * Supplies MarkerFactory with a creator that builds an SOTMarker, whose constructor reads the
 * tile-part fields at once.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class SOTMarkerCreator implements MarkerFactory.MarkerCreator {
    public Marker createMarker(RandomAccessInput ro, long offset) throws IOException {
        return new SOTMarker(ro, offset);
    }
}
