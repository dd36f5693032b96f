/*
 * Reads one uncompressed row by seeking to the pixel data offset plus y times the row length, then
 * filling the given or a newly allocated array from the input.
 */
package com.cytania.reader.bmp;

import java.io.IOException;

class RawRowReader extends RowReader {

    public RawRowReader(BmpReader info) throws IOException {
        super(info);
    }

    protected byte[] getByteRow(int y, byte[] result) throws IOException {
        int length = header.info.getRowLength();
        if (result == null) {
            result = new byte[length];
        }
        int bitsOffset = header.getOffsetToBits();
        int offset = bitsOffset + (y * length);
        input.seek(offset);
        input.readFully(result);
        return result;
    }
}
