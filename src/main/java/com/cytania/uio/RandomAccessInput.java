package com.cytania.uio;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

/**
 * Random access to a source of bytes. Multi-byte values are read in the
 * byte order set with {@link #setByteOrder}: {@link #LITTLE_ENDIAN} (0x4949, "II")
 * or {@link #BIG_ENDIAN} (0x4D4D, "MM"); big-endian is the default.
 */
public interface RandomAccessInput extends DataInput {
    /**
     * The same value as 0x4949. Byte order is kept as an int, so code checks against these two
     * constants.
     */
    int LITTLE_ENDIAN = 18761;
    int BIG_ENDIAN = 19789;

    /**
     * Counted from the start of this input. A view made by createInputChild counts from its own
     * start.
     */
    long getFilePointer() throws IOException;

    long length() throws IOException;

    void seek(long pos) throws IOException;

    /** The next byte, or -1 at the end. */
    int read() throws IOException;

    /**
     * The count may be less than len, as with a window that stops at its end; -1 only at the end.
     */
    int read(byte[] b, int off, int len) throws IOException;

    /** Reads up to and including the next end of line, at most buf.length bytes; the count, or -1 at the end. */
    int readByteLine(byte[] buf) throws IOException;

    /** The next line with its end-of-line bytes, or null at the end. */
    byte[] readByteLine() throws IOException;

    int getByteOrder();

    void setByteOrder(int byteOrder);

    /** An independent stream from offset on, with a position of its own. */
    InputStream createInputStream(long offset);

    /** The absolute position of a stream made by {@link #createInputStream}. */
    long getChildPosition(InputStream child);

    /** A view from offset on, length bytes long (0: up to the end), with its own pointer and byte order. */
    RandomAccessInput createInputChild(long offset, long length, int byteOrder, boolean flag) throws IOException;

    void close() throws IOException;
}
