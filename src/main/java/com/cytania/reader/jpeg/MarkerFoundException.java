/*
 * Carries a Marker that JpegInputStream has already parsed, so whoever catches it can act on it;
 * toString delegates to the marker.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.Marker;

import java.io.IOException;

public class MarkerFoundException extends IOException {
    Marker marker;

    public MarkerFoundException(Marker m) {
        this.marker = m;
    }

    public String toString() {
        return marker.toString();
    }

    public Marker getMarker() {
        return marker;
    }
}
