/*
 * Undoes PNG row filtering on inflated image data and serves the rebuilt bytes one by one; once a
 * row is drained, nextRow reads its filter byte and row bytes and rebuilds the row against the
 * previous one.
 */
package com.cytania.reader.png;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the bytes of filtered PNG rows after undoing each row's filter.
 */
class BitRowStream extends InputStream {
    InputStream in;
    int bytesPerPixel;
    byte[] row;
    byte[] previous;
    int pos;

    /**
     * @param in           the inflated image data
     * @param bitsPerPixel bits of one pixel
     * @param rowBytes     bytes of one row, the filter byte included
     */
    BitRowStream(InputStream in, int bitsPerPixel, int rowBytes) {
        this.in = in;
        // Pixels under 8 bits still step back a whole byte; for example, 2-bit pixels give 0,
        // which is raised to 1.
        bytesPerPixel = Math.max(1, bitsPerPixel / 8);
        row = new byte[rowBytes - 1];
        previous = new byte[rowBytes - 1];
        // Starting at the end of the row makes the first read fetch a row.
        pos = row.length;
    }

    public int read() throws IOException {
        if (pos == row.length && !nextRow()) {
            return -1;
        }
        return row[pos++] & 0xff;
    }

    private boolean nextRow() throws IOException {
        int filter = in.read();
        if (filter < 0) {
            return false;
        }
        // Swapping the buffers keeps the finished row as the previous one without copying it.
        byte[] last = previous;
        previous = row;
        row = last;
        // A read may return fewer bytes than asked, so this loops until the row is full; a stream
        // that ends mid-row throws EOFException.
        for (int n = 0; n < row.length; ) {
            int count = in.read(row, n, row.length - n);
            if (count < 0) {
                throw new EOFException();
            }
            n += count;
        }
        switch (filter) {
            case PngFilters.SUB:
                PngFilters.reconstructSub(row, bytesPerPixel);
                break;
            case PngFilters.UP:
                PngFilters.reconstructUp(row, previous);
                break;
            case PngFilters.AVERAGE:
                PngFilters.reconstructAverage(row, previous, bytesPerPixel);
                break;
            case PngFilters.PAETH:
                PngFilters.reconstructPaeth(row, previous, bytesPerPixel);
                break;
        }
        pos = 0;
        return true;
    }
}
