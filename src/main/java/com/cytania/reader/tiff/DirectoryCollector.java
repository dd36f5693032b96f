/*
 * Collects every IFD that an offset search reports. For each offset it seeks its own reader there,
 * parses an ImageFileDirectory in the header's byte order, and appends it to the caller's vector.
 * It always returns true, so the search runs to the end.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.IOException;

final class DirectoryCollector implements OffsetListener {
    private final Vector v;
    private final TiffImageFileHeader header;
    private final RandomAccessInput ro;

    public boolean ifdOffsetFound(com.cytania.uio.RandomAccessInput stream, long offset) throws IOException {
        ro.seek(offset);
        ImageFileDirectory dir = new ImageFileDirectory(ro, header.getByteOrder());
        v.add(dir);
        return true;
    }

     DirectoryCollector(TiffImageFileHeader header, RandomAccessInput ro, Vector v) {
        this.header = header;
        this.ro = ro;
        this.v = v;
    }
}
