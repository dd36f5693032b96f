/*
 * Builds the full DataInput and DataOutput API, a file pointer and a settable byte order on two
 * primitives a subclass supplies, readAt and writeAt. Both work at an absolute position and leave
 * the pointer alone. Every read and write starts at pos and moves it by the bytes done, so all
 * methods share one cursor. Multi-byte numbers go through readNumber and writeNumber, the only
 * methods that look at the byte order. readUTF and writeUTF always use the big-endian length
 * prefix of modified UTF-8.
 */
package com.cytania.uio;

import com.cytania.uio.io.RandomAccessInputStream;
import com.cytania.uio.io.RandomAccessOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the random access implementations: a file pointer, the byte order and every
 * DataInput/DataOutput method, on top of reads and writes at an absolute position.
 */
public abstract class AbstractRandomAccessIO implements RandomAccessIO {

    protected long pos;

    private int byteOrder = BIG_ENDIAN;

    /**
     * Shared staging bytes for read(), write(int) and the number methods; eight bytes fit the
     * widest value, a long or double.
     */
    private final byte[] scratch = new byte[8];

    /** Reads up to len bytes at p without moving the file pointer; the count, or -1 at the end. */
    protected abstract int readAt(long p, byte[] b, int off, int len) throws IOException;

    /** Writes len bytes at p without moving the file pointer. */
    protected abstract void writeAt(long p, byte[] b, int off, int len) throws IOException;

    public abstract long length() throws IOException;

    public long getFilePointer() {
        return pos;
    }

    public void seek(long pos) throws IOException {
        this.pos = pos;
    }

    public int getByteOrder() {
        return byteOrder;
    }

    public void setByteOrder(int byteOrder) {
        this.byteOrder = byteOrder;
    }

    public int read() throws IOException {
        return read(scratch, 0, 1) < 0 ? -1 : scratch[0] & 0xFF;
    }

    /**
     * Calls readAt until len bytes are in or it returns 0 or -1, moving pos by each chunk. For
     * example, len 10 with chunks of 6 and then -1 returns 6 and leaves pos 6 further on. It
     * returns -1 only when nothing was read and len was above zero, so a len of 0 gives 0.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int r = readAt(pos, b, off + n, len - n);
            if (r <= 0) break;
            pos += r;
            n += r;
        }
        return n == 0 && len > 0 ? -1 : n;
    }

    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        // A short read has already moved pos past the bytes it got before the EOFException is
        // thrown.
        if (read(b, off, len) < len) throw new EOFException();
    }

    public int skipBytes(int n) throws IOException {
        // Clamps n to the bytes left: with length 100 and pos 95, skipBytes(10) skips 5. A
        // negative n, or a pos at or past the end, skips 0.
        n = (int) Math.max(0, Math.min(n, length() - pos));
        pos += n;
        return n;
    }

    /** Reads n bytes and joins them in the byte order. */
    private long readNumber(int n) throws IOException {
        readFully(scratch, 0, n);
        long v = 0;
        for (int i = 0; i < n; i++) {
            // Big-endian takes the bytes in stored order, little-endian takes them from the last
            // one back: bytes 01 02 give 0x0102 or 0x0201. The callers' casts then cut or
            // sign-extend the result, so FF FF reads as -1 through readShort and as 65535 through
            // readUnsignedShort.
            v = (v << 8) | (scratch[byteOrder == LITTLE_ENDIAN ? n - 1 - i : i] & 0xFF);
        }
        return v;
    }

    public boolean readBoolean() throws IOException {
        return readUnsignedByte() != 0;
    }

    public byte readByte() throws IOException {
        return (byte) readUnsignedByte();
    }

    public int readUnsignedByte() throws IOException {
        int b = read();
        if (b < 0) throw new EOFException();
        return b;
    }

    public short readShort() throws IOException {
        return (short) readNumber(2);
    }

    public int readUnsignedShort() throws IOException {
        return (int) readNumber(2);
    }

    public char readChar() throws IOException {
        return (char) readNumber(2);
    }

    public int readInt() throws IOException {
        return (int) readNumber(4);
    }

    public long readLong() throws IOException {
        return readNumber(8);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public String readLine() throws IOException {
        byte[] line = readByteLine();
        if (line == null) return null;
        int n = line.length;
        while (n > 0 && (line[n - 1] == '\n' || line[n - 1] == '\r')) n--;
        return new String(line, 0, n, "ISO-8859-1");
    }

    public String readUTF() throws IOException {
        int order = byteOrder;
        // DataInputStream.readUTF reads its two-byte length through this object's
        // readUnsignedShort, and that prefix is big-endian. The order is therefore forced here and
        // restored in finally, even when decoding fails.
        byteOrder = BIG_ENDIAN;
        try {
            return DataInputStream.readUTF(this);
        } finally {
            byteOrder = order;
        }
    }

    /** Reads up to and including the next LF, CR or CRLF, at most buf.length bytes. */
    public int readByteLine(byte[] buf) throws IOException {
        int n = 0;
        int c = 0;
        // c starts at 0 so the loop runs at least once. It stops after storing an LF or CR, when
        // buf is full, or at the end.
        while (n < buf.length && c != '\n' && c != '\r' && (c = read()) >= 0) {
            buf[n++] = (byte) c;
        }
        if (c == '\r' && n < buf.length) {
            // After a CR, one more byte is read: an LF joins the line, any other byte is given
            // back by stepping pos back one, and the end leaves pos unchanged. If the CR filled
            // buf, the LF is left for the next call.
            if ((c = read()) == '\n') buf[n++] = (byte) c;
            else if (c >= 0) pos--;
        }
        return n == 0 && buf.length > 0 ? -1 : n;
    }

    public byte[] readByteLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c = 0;
        // Same line rule without a size limit. An empty line still returns its end bytes, so null
        // means the end came before any byte.
        while (c != '\n' && c != '\r' && (c = read()) >= 0) {
            line.write(c);
        }
        if (c == '\r') {
            if ((c = read()) == '\n') line.write(c);
            else if (c >= 0) pos--;
        }
        return line.size() == 0 ? null : line.toByteArray();
    }

    public InputStream createInputStream(long offset) {
        return new RandomAccessInputStream(this, offset);
    }

    public long getChildPosition(InputStream child) {
        return ((RandomAccessInputStream) child).getPosition();
    }

    public RandomAccessInput createInputChild(long offset, long length, int byteOrder, boolean flag) {
        // A length of 0 or less becomes -1, a view up to the parent's end. The child gets the byte
        // order passed in, not this object's.
        RandomAccessInput child = new WindowRandomAccessIO(this, offset, length > 0 ? length : -1);
        child.setByteOrder(byteOrder);
        return child;
    }

    public void write(int b) throws IOException {
        scratch[0] = (byte) b;
        write(scratch, 0, 1);
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        // pos moves by len whatever writeAt does, so writeAt must write all the bytes.
        writeAt(pos, b, off, len);
        pos += len;
    }

    /** Writes the low n bytes of v in the byte order. */
    private void writeNumber(long v, int n) throws IOException {
        for (int i = 0; i < n; i++) {
            // Byte i of v, counting from the lowest, goes last for big-endian and first for
            // little-endian, so writeShort(0x0102) stores 01 02 or 02 01.
            scratch[byteOrder == LITTLE_ENDIAN ? i : n - 1 - i] = (byte) (v >> (8 * i));
        }
        write(scratch, 0, n);
    }

    public void writeBoolean(boolean v) throws IOException {
        write(v ? 1 : 0);
    }

    public void writeByte(int v) throws IOException {
        write(v);
    }

    public void writeShort(int v) throws IOException {
        writeNumber(v, 2);
    }

    public void writeChar(int v) throws IOException {
        writeNumber(v, 2);
    }

    public void writeInt(int v) throws IOException {
        writeNumber(v, 4);
    }

    public void writeLong(long v) throws IOException {
        writeNumber(v, 8);
    }

    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    public void writeBytes(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) write(s.charAt(i));
    }

    public void writeChars(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) writeChar(s.charAt(i));
    }

    public void writeUTF(String s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding into a buffer first sends the big-endian length prefix and the bytes in one
        // write, whatever the byte order, which matches readUTF.
        new DataOutputStream(out).writeUTF(s);
        write(out.toByteArray());
    }

    public OutputStream createOutputStream(long offset) throws IOException {
        return new RandomAccessOutputStream(this, offset);
    }

    public void flush() throws IOException {
    }

    public void close() throws IOException {
    }
}
