/*
 * Reads hex-digit pairs from input one line at a time. Each line is stored in buffer after
 * dropping carriage returns, line feeds, '%' and spaces. Because buffer and position persist
 * between calls, one byte's two digits may come from different lines.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Utility class to read hex encoded data
 */
class HexByteReader {
    /**
     * Stores raw data -- all characters except 0x0d, 0x0a, 0x25 and 0x20
     */
    byte[] buffer;
    /**
     * Current position in buffer
     */
    int position;

    void readHexBytes(byte[] data, RandomAccessInput input) throws IOException {
        try {
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) readHexByte(input);
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * The first digit's value is shifted left by 4 and the second digit's value is added to it.
     */
    int readHexByte(RandomAccessInput input) throws IOException {
        return (PaletteEpsReader.HEX_VALUES[(char) nextLineByte(input)] << 4)
            + PaletteEpsReader.HEX_VALUES[(char) nextLineByte(input)];
    }

    int nextLineByte(RandomAccessInput input) throws IOException {
        // Keeps reading while the buffer is missing or used up, so a line that filters down to
        // nothing is skipped and the next one is read.
        while (buffer == null || position > (buffer.length - 1)) {
            byte[] buffer_ = input.readByteLine();
            byte[] buffer = new byte[buffer_.length];
            int length = 0;
            for (int i = 0; i < buffer_.length; i++) {
                int b = buffer_[i] & 0xff;
                if (b != 0x0d && b != 0x0a && b != 0x25 && b != 0x20) {
                    buffer[length++] = (byte) b;
                }
            }
            byte[] b2 = new byte[length];
            System.arraycopy(buffer, 0, b2, 0, length);
            position = 0;
            this.buffer = b2;
        }
        return buffer[position++] & 0xff;
    }
}
