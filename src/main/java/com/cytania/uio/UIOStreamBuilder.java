/*
 * Collects a source and options through chained setters and turns them into random access in
 * create(). create picks an implementation by the source's runtime type. URLs and InputStreams are
 * read to their end into memory or a cache file, and files get a lazily opened file reader. Arrays
 * are encoded into bytes in the chosen byte order, and an OutputStream is backed by memory. A
 * window is then laid over the result when needed, and the byte order is applied last.
 */
package com.cytania.uio;

import com.cytania.uio.bio.ByteArrayRandomAccessIO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds random access to a file, a URL, a stream or an array. The setters only record;
 * {@link #create()} returns an object that reads and writes ({@link RandomAccessIO}).
 * Files are opened read-only and switch to read-write at their first write.
 */
public class UIOStreamBuilder {

    /**
     * One of the constructor arguments, kept as Object; create tells the kinds apart with
     * instanceof.
     */
    private Object source;

    private boolean buffered;

    /**
     * This and bufferSize reach FileRandomAccessIO only for file sources, and only when buffered
     * is set.
     */
    private int maxBufferCount = 1;

    private int bufferSize = 8192;

    private String mode;

    private File cacheFile;

    private int byteOrder = RandomAccessInput.BIG_ENDIAN;

    private long start;

    /**
     * -1 means no limit, while 0 gives a real, empty window.
     */
    private long length = -1;

    public UIOStreamBuilder(File file) {
        source = file;
    }

    public UIOStreamBuilder(String path) {
        source = new File(path);
    }

    public UIOStreamBuilder(URL url) {
        source = url;
    }

    public UIOStreamBuilder(InputStream in) {
        source = in;
    }

    public UIOStreamBuilder(OutputStream out) {
        source = out;
    }

    public UIOStreamBuilder(RandomAccessFile raf) {
        source = raf;
    }

    public UIOStreamBuilder(RandomAccessInput in) {
        source = in;
    }

    public UIOStreamBuilder(byte[] data) {
        source = data;
    }

    public UIOStreamBuilder(short[] data) {
        source = data;
    }

    public UIOStreamBuilder(int[] data) {
        source = data;
    }

    public UIOStreamBuilder(long[] data) {
        source = data;
    }

    public UIOStreamBuilder(float[] data) {
        source = data;
    }

    public UIOStreamBuilder(double[] data) {
        source = data;
    }

    public UIOStreamBuilder setBuffered(boolean buffered) {
        this.buffered = buffered;
        return this;
    }

    public UIOStreamBuilder setMaxBufferCount(int maxBufferCount) {
        this.maxBufferCount = maxBufferCount;
        return this;
    }

    public UIOStreamBuilder setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    /** Recorded only: whether the result reads or writes follows from its use. */
    public UIOStreamBuilder setMode(String mode) {
        this.mode = mode;
        return this;
    }

    /** A file that holds the bytes of an InputStream or URL source instead of memory. */
    public UIOStreamBuilder setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
        return this;
    }

    public UIOStreamBuilder setByteOrder(int byteOrder) {
        this.byteOrder = byteOrder;
        return this;
    }

    public UIOStreamBuilder setStart(long start) {
        this.start = start;
        return this;
    }

    public UIOStreamBuilder setLength(long length) {
        this.length = length;
        return this;
    }

    public RandomAccessInput create() throws IOException {
        RandomAccessInput io;
        if (source instanceof URL) {
            // A URL stream is read to its end and closed here, while a caller's InputStream below
            // is read but left open.
            InputStream in = ((URL) source).openStream();
            try {
                io = fromStream(in);
            } finally {
                in.close();
            }
        } else if (source instanceof InputStream) {
            io = fromStream((InputStream) source);
        } else if (source instanceof File) {
            io = fromFile((File) source, null);
        } else if (source instanceof RandomAccessFile) {
            io = fromFile(null, (RandomAccessFile) source);
        } else if (source instanceof OutputStream) {
            io = new OutputStreamRandomAccessIO((OutputStream) source);
        } else if (source instanceof RandomAccessInput) {
            io = (RandomAccessInput) source;
        } else {
            io = new ByteArrayRandomAccessIO(toBytes());
        }
        // A RandomAccessInput source is always wrapped, so the byte order set next and the file
        // pointer belong to the window, and the caller's object keeps its own.
        if (start != 0 || length >= 0 || source instanceof RandomAccessInput) {
            io = new WindowRandomAccessIO(io, start, length);
        }
        // Array sources were already encoded in this order by toBytes, so reading back in it
        // returns the array's values. For example, int[]{1} with LITTLE_ENDIAN becomes 01 00 00
        // 00, and readInt then gives 1.
        io.setByteOrder(byteOrder);
        return io;
    }

    private RandomAccessInput fromFile(File file, RandomAccessFile raf) {
        // Without buffering the buffer count is 0, so reads go straight to the file.
        return new FileRandomAccessIO(file, raf, buffered ? maxBufferCount : 0, bufferSize);
    }

    private RandomAccessInput fromStream(InputStream in) throws IOException {
        OutputStream out = cacheFile != null ? new FileOutputStream(cacheFile) : new ByteArrayOutputStream();
        try {
            byte[] b = new byte[8192];
            // Copies until read returns 0 or -1. An existing cache file is overwritten, and it is
            // closed before being reopened for reading.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        } finally {
            out.close();
        }
        if (cacheFile != null) return fromFile(cacheFile, null);
        return new ByteArrayRandomAccessIO(((ByteArrayOutputStream) out).toByteArray());
    }

    /** The bytes of an array source, in the byte order. */
    private byte[] toBytes() {
        // A byte array source is returned as is, not copied here.
        if (source instanceof byte[]) return (byte[]) source;
        // Each short takes 2 bytes, each int and float 4, each long and double 8, so a short[3]
        // gives 6 bytes. Any type not matched earlier is taken as a double array.
        int n = source instanceof short[] ? 2 * ((short[]) source).length
                : source instanceof int[] ? 4 * ((int[]) source).length
                : source instanceof float[] ? 4 * ((float[]) source).length
                : 8 * (source instanceof long[] ? ((long[]) source).length : ((double[]) source).length);
        ByteBuffer b = ByteBuffer.allocate(n).order(byteOrder == RandomAccessInput.LITTLE_ENDIAN
                ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        if (source instanceof short[]) b.asShortBuffer().put((short[]) source);
        else if (source instanceof int[]) b.asIntBuffer().put((int[]) source);
        else if (source instanceof float[]) b.asFloatBuffer().put((float[]) source);
        else if (source instanceof long[]) b.asLongBuffer().put((long[]) source);
        else b.asDoubleBuffer().put((double[]) source);
        // The typed views share b's content and its byte order, so the backing array holds every
        // value encoded in that order.
        return b.array();
    }
}
