package com.cytania.uio;

import com.cytania.uio.bio.ByteArrayRandomAccessIO;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Random access to an OutputStream: the bytes are kept in memory, and flush() and close()
 * hand the bytes written since the last flush to the stream. The stream is not closed.
 */
class OutputStreamRandomAccessIO extends ByteArrayRandomAccessIO {

    private final OutputStream out;

    private int flushed;

    OutputStreamRandomAccessIO(OutputStream out) {
        super(8192);
        this.out = out;
    }

    public void flush() throws IOException {
        // Sends only the bytes from the last flush up to count; bytes before that which change
        // after a flush are not sent again.
        out.write(buf, flushed, count - flushed);
        flushed = count;
        out.flush();
    }

    public void close() throws IOException {
        // Flushes but leaves the stream open; the caller closes it.
        flush();
    }
}
