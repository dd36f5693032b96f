package com.cytania.reader.bmp;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Reads the rows of a bitmap in the order they are stored in the file
 */
abstract class RowReader {

    BmpReader header;
    RandomAccessInput input;

    RowReader(BmpReader info) throws IOException {
        this.header = info;
        this.input = info.getInput();
    }

    /**
     * Sizes come from image 0, the only one; the height is always positive.
     */
    int getWidth() {
        return header.getWidth(0);
    }

    int getHeight() {
        return header.getHeight(0);
    }

    /**
     * Returns the stored row y (the first row of the file is 0)
     *
     * @param dest array for the row or null
     */
    protected abstract byte[] getByteRow(int y, byte[] dest) throws IOException;
}
