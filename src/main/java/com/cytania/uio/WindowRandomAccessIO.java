package com.cytania.uio;

import java.io.IOException;

/**
 * A view of part of another input, from start on, with a file pointer and byte order of its own.
 * The parent's file pointer is left where it was.
 */
class WindowRandomAccessIO extends AbstractRandomAccessIO {

    private final RandomAccessInput parent;

    private final long start;

    /** The length of the view, or -1 up to the end of the parent. */
    private final long length;

    WindowRandomAccessIO(RandomAccessInput parent, long start, long length) {
        this.parent = parent;
        this.start = start;
        this.length = length;
    }

    public long length() throws IOException {
        // A start past the parent's end gives a length of 0, not a negative one.
        return length >= 0 ? length : Math.max(0, parent.length() - start);
    }

    protected int readAt(long p, byte[] b, int off, int len) throws IOException {
        // Reads are cut at the view's end, so they never reach parent bytes beyond it.
        long left = length() - p;
        if (left <= 0) return -1;
        // Restored even on failure, so the parent and other views over it keep their own
        // positions.
        long fp = parent.getFilePointer();
        try {
            parent.seek(start + p);
            return parent.read(b, off, (int) Math.min(len, left));
        } finally {
            parent.seek(fp);
        }
    }

    /**
     * Writes are not cut at the view's length, and the parent must also be a RandomAccessOutput.
     */
    protected void writeAt(long p, byte[] b, int off, int len) throws IOException {
        long fp = parent.getFilePointer();
        try {
            parent.seek(start + p);
            ((RandomAccessOutput) parent).write(b, off, len);
        } finally {
            parent.seek(fp);
        }
    }
}
