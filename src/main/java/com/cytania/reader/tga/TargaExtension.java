package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The extension area of a TGA 2.0 file (author, comments, dates, software, gamma, ...).
 */
class TargaExtension {

    /**
     * Reads the extension area at the current position of the input.
     *
     * @throws IOException if the area is cut short
     */
    TargaExtension(RandomAccessInput in) throws IOException {
        // The size word counts itself, hence the 2 taken off; a size below 2 reads nothing more.
        byte[] b = new byte[2];
        in.readFully(b);
        // the area holds its own size, 495 bytes in TGA 2.0
        in.readFully(new byte[Math.max(0, TargaHeader.getShort(b, 0) - 2)]);
    }
}
