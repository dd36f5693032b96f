/*
 * Bit-reading state for PpmTokenizer.readBit; bitsLeft -1 forces a fresh byte.
 */
package com.cytania.reader.ppm;

class BitBuffer {
    int currentByte;
    int bitsLeft = -1;
}
