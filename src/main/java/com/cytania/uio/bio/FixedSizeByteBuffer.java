package com.cytania.uio.bio;

import com.cytania.uio.RandomAccessInput;

/**
 * Bytes that inputs over parts of them read in place.
 */
public class FixedSizeByteBuffer {

    private final byte[] data;

    private FixedSizeByteBuffer(byte[] data) {
        this.data = data;
    }

    public static FixedSizeByteBuffer createBuffer(byte[] data) {
        return new FixedSizeByteBuffer(data);
    }

    /** An input over the length bytes from offset on. */
    public RandomAccessInput create(long offset, long length) {
        // Each call wraps data itself, not a copy, and every input starts big-endian.
        return new ByteArrayRandomAccessIO(data).createInputChild(offset, length, RandomAccessInput.BIG_ENDIAN, false);
    }
}
