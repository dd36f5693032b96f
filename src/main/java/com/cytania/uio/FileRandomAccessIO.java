package com.cytania.uio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Random access to a file. A file is opened when first used: read-only for reading, and
 * read-write on the first write, which cuts the file at that position (so a new image
 * replaces the old one) and creates it when it does not exist.
 * Reads may go through maxBufferCount buffers of bufferSize bytes.
 */
class FileRandomAccessIO extends AbstractRandomAccessIO {

    private final File file;

    private RandomAccessFile raf;

    private boolean writable;

    private byte[][] buffers;

    private long[] starts;

    private int[] counts;

    private int next;

    FileRandomAccessIO(File file, RandomAccessFile raf, int bufferCount, int bufferSize) {
        this.file = file;
        this.raf = raf;
        // A file passed in is treated as open for writing; without one the file is opened when
        // first used.
        writable = raf != null;
        if (bufferCount > 0) {
            buffers = new byte[bufferCount][bufferSize];
            starts = new long[bufferCount];
            counts = new int[bufferCount];
            Arrays.fill(starts, -1);
        }
    }

    private RandomAccessFile open(boolean write) throws IOException {
        // Opening for writing closes the read-only handle first.
        if (raf == null || write && !writable) {
            if (raf != null) raf.close();
            raf = new RandomAccessFile(file, write ? "rw" : "r");
            writable = write;
        }
        return raf;
    }

    public long length() throws IOException {
        return open(false).length();
    }

    protected int readAt(long p, byte[] b, int off, int len) throws IOException {
        RandomAccessFile f = open(false);
        if (buffers == null) {
            f.seek(p);
            return f.read(b, off, len);
        }
        int size = buffers[0].length;
        // Buffers start at multiples of size: p 10000, size 4096 gives s 8192 and offset 1808.
        long s = p - p % size;
        int i = 0;
        while (i < starts.length && starts[i] != s) i++;
        if (i == starts.length) {
            // When no buffer holds s, the buffers are reused in turn.
            i = next;
            next = (next + 1) % starts.length;
            f.seek(s);
            int n = 0;
            // Fills until full or at the end of the file; the last buffer may hold fewer bytes.
            for (int r; n < size && (r = f.read(buffers[i], n, size - n)) > 0; ) n += r;
            starts[i] = s;
            counts[i] = n;
        }
        int o = (int) (p - s);
        // -1 when p lies past the data in the buffer, which is the end of the file.
        if (o >= counts[i]) return -1;
        // A read never crosses a buffer; read() in the base class loops for the rest.
        len = Math.min(len, counts[i] - o);
        System.arraycopy(buffers[i], o, b, off, len);
        return len;
    }

    protected void writeAt(long p, byte[] b, int off, int len) throws IOException {
        if (!writable) {
            // The first write cuts the file at p, dropping everything after it.
            open(true).setLength(p);
        }
        raf.seek(p);
        raf.write(b, off, len);
        // Every buffer is dropped, since any of them may now hold old bytes.
        if (starts != null) Arrays.fill(starts, -1);
    }

    public void close() throws IOException {
        if (raf != null) raf.close();
    }
}
