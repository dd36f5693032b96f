package com.cytania.uio;

/**
 * Reads and writes bit fields of a {@link ByteArray}, most significant bit first.
 */
public final class ByteArrayIO {

    /** The next bits bits, the first in the most significant place. */
    public static int read(ByteArray a, int bits) {
        int r = 0;
        while (bits > 0) {
            // Takes no more than what is left of the current byte: bitPos 5, bits 6 reads 3 bits
            // here and 3 from the next byte.
            int n = Math.min(bits, 8 - a.bitPos);
            // More than 32 bits shift the first ones out of r; going past the end of data throws
            // ArrayIndexOutOfBoundsException.
            r = (r << n) | ((a.data[a.pos] >> (8 - a.bitPos - n)) & ByteArray.K_MASK[n]);
            bits -= n;
            skipBits(a, n);
        }
        return r;
    }

    /** Writes the low bits bits of value. */
    public static void write(ByteArray a, int value, int bits) {
        while (bits > 0) {
            int n = Math.min(bits, 8 - a.bitPos);
            int shift = 8 - a.bitPos - n;
            int mask = ByteArray.K_MASK[n] << shift;
            int v = ((value >> (bits - n)) & ByteArray.K_MASK[n]) << shift;
            // The bits of the byte outside the field are kept.
            a.data[a.pos] = (byte) ((a.data[a.pos] & ~mask) | v);
            bits -= n;
            skipBits(a, n);
        }
    }

    public static void seek(ByteArray a, int bytePos, int bitPos) {
        a.pos = bytePos;
        a.bitPos = bitPos;
    }

    public static void skipBits(ByteArray a, int bits) {
        a.bitPos += bits;
        // Carries whole bytes: bitPos 6 plus 5 bits moves pos on by 1 and leaves bitPos 3.
        a.pos += a.bitPos >> 3;
        a.bitPos &= 7;
    }

    public static void skipBytes(ByteArray a, int bytes) {
        a.pos += bytes;
    }
}
