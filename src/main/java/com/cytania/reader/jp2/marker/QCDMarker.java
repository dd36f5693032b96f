/*
 * Represents a QCD marker that is built only by positioning it on input; apart from supplying its
 * name, it relies on Marker's behaviour.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class QCDMarker extends Marker {
    public static final String NAME;

    static {
        // name is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] key = {124, 124, 100, 33, 23};
        for (int i = 0; i < chars.length; i++) {
            // The loop applies the five-entry key cyclically, key[i % 5], to each character before
            // interning.
            chars[i] ^= key[i % 5];
        }
        NAME = new String(chars).intern();
    }

    public QCDMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    public String getName() {
        return NAME;
    }
}
