package com.cytania.uio;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Random access to a destination of bytes; multi-byte values are written in its byte order.
 */
public interface RandomAccessOutput extends DataOutput {
    /**
     * In RandomAccessIO this method and the one of the same name in RandomAccessInput are one
     * method, so reads and writes share a pointer.
     */
    long getFilePointer() throws IOException;

    long length() throws IOException;

    void seek(long pos) throws IOException;

    void flush() throws IOException;

    /** A stream that writes from offset on. */
    OutputStream createOutputStream(long offset) throws IOException;

    void close() throws IOException;
}
