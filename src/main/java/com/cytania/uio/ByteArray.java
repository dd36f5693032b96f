package com.cytania.uio;

/**
 * Bytes with a bit cursor, read and written with {@link ByteArrayIO}.
 */
public class ByteArray {

    /** K_MASK[n] keeps the low n bits. */
    public static final int[] K_MASK = {0, 1, 3, 7, 15, 31, 63, 127, 255};

    /**
     * The caller's array, not a copy; writes change it in place.
     */
    byte[] data;

    /** The byte of the cursor. */
    int pos;

    /** The bit of the cursor in its byte, 0 being the most significant. */
    int bitPos;

    /**
     * The cursor starts at byte 0, bit 0.
     */
    public ByteArray(byte[] data) {
        this.data = data;
    }
}
