package com.cytania.uio.bio;

import com.cytania.uio.AbstractRandomAccessIO;

import java.io.IOException;

/**
 * Random access to bytes in memory; writing past the end makes it grow.
 */
public class ByteArrayRandomAccessIO extends AbstractRandomAccessIO {

    protected byte[] buf;

    protected int count;

    public ByteArrayRandomAccessIO(int initialCapacity) {
        buf = new byte[initialCapacity];
    }

    /** Reads and writes data itself, which holds data.length bytes. */
    public ByteArrayRandomAccessIO(byte[] data) {
        buf = data;
        count = data.length;
    }

    public long length() {
        return count;
    }

    protected int readAt(long p, byte[] b, int off, int len) {
        // Anything at or past count is the end, even where buf has room beyond it.
        if (p >= count) return -1;
        len = (int) Math.min(len, count - p);
        System.arraycopy(buf, (int) p, b, off, len);
        return len;
    }

    protected void writeAt(long p, byte[] b, int off, int len) throws IOException {
        // Positions are int offsets, so p + len must stay below 2^31.
        int end = (int) p + len;
        if (end > buf.length) {
            // At least doubles. Taking end as well makes a capacity of 0 work; writing 1 byte at 4
            // into a 4-byte buffer gives 8.
            byte[] grown = new byte[Math.max(end, buf.length * 2)];
            // Only count bytes are copied. Bytes between count and p stay 0, so a write past the
            // end leaves a gap of zeros.
            System.arraycopy(buf, 0, grown, 0, count);
            buf = grown;
        }
        System.arraycopy(b, off, buf, (int) p, len);
        count = Math.max(count, end);
    }

    /** A copy of the bytes. */
    public byte[] toByteArray() {
        byte[] b = new byte[count];
        System.arraycopy(buf, 0, b, 0, count);
        return b;
    }
}
