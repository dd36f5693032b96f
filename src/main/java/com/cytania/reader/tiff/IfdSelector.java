/*
 * Picks chosen directories out of an offset search. A counter shared through ifd[0] advances on
 * each offset, and each position in indexes that equals the new count receives the directory
 * parsed at that offset, stored at the same position in ifds.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class IfdSelector implements OffsetListener {
    private final int byteOrder;
    private final ImageFileDirectory[] ifds;
    private final int[] indexes;
    private final int[] ifd;
    private final RandomAccessInput ro;

    public boolean ifdOffsetFound(com.cytania.uio.RandomAccessInput stream, long offset) throws IOException {
        // The counter is incremented before the comparison, so a counter starting at 0 makes the
        // first offset match index 1.
        ifd[0]++;
        boolean ret = true;
        for (int i = 0; i < indexes.length; i++) {
            int idx = indexes[i];

            if (idx == ifd[0]) {
                ro.seek(offset);
                ifds[i] = new ImageFileDirectory(ro, byteOrder);
            }
        }
        return ret;
    }

    IfdSelector(int byteOrder, int[] ifd, ImageFileDirectory[] ifds, int[] indexes, RandomAccessInput ro) {
        this.byteOrder = byteOrder;
        this.ifd = ifd;
        this.ifds = ifds;
        this.indexes = indexes;
        this.ro = ro;
    }
}
