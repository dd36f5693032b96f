/*
 * Packs values bit by bit into a byte array, most significant bit first, at a byte and bit
 * position that seek sets and write advances.
 */
package com.cytania.reader.png;

/**
 * Writes values of a few bits into a byte array, most significant bit first.
 */
class ByteArrayBitOutputStream {
    byte[] target;
    int bitsToWrite = 8;
    int bytePos;
    int bitPos;

    ByteArrayBitOutputStream(byte[] target) {
        this.target = target;
    }

    void setBitsToWrite(int bits) {
        bitsToWrite = bits;
    }

    void seek(int byteOffset, int bitOffset) {
        bytePos = byteOffset;
        bitPos = bitOffset;
    }

    void write(int value, int bits) {
        if (bits == 8 && bitPos == 0) {
            target[bytePos++] = (byte) value;
            return;
        }
        for (int i = bits - 1; i >= 0; i--) {
            int mask = 0x80 >> bitPos;
            // Each bit is set or cleared, so earlier bits of the target byte are overwritten;
            // writing 0b10 as 2 bits at bitPos 6 sets mask 0x02 and clears 0x01.
            if (((value >> i) & 1) != 0) {
                target[bytePos] |= mask;
            } else {
                target[bytePos] &= ~mask;
            }
            if (++bitPos == 8) {
                bitPos = 0;
                bytePos++;
            }
        }
    }
}
