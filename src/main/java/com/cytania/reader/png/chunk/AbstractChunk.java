package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Base class for PNG chunks.
 */
public class AbstractChunk implements PngChunk {

    public final int type;
    public final int length;
    protected byte[] data;
    protected long checksum = -1;

    RandomAccessInput input;
    protected long filePointer = -1;
    protected int cursor;
    String typeName;

    protected AbstractChunk(int type, int length) {
        this.type = type;
        this.length = length;
    }

    /**
     * Creates chunk.
     *
     * @param type chunk type
     * @param data data
     */
    protected AbstractChunk(int type, byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        this.data = data;
        this.type = type;
        length = data.length;
        typeName = new String(int2bytes(type));
        checksum = computeChecksum();
        init();
    }

    public AbstractChunk(int type, RandomAccessInput input, long filePointer, int length) throws IOException {
        checkLength(input, filePointer, length);
        this.type = type;
        this.length = length;
        this.filePointer = filePointer;
        typeName = new String(int2bytes(type));
        this.input = input;
        fillData();
        init();
    }

    protected void init() {
    }

    private static void checkLength(RandomAccessInput input, long filePointer, int length) throws IOException {
        if (length < 0 || length > input.length() - filePointer - 4) {
            throw new IOException("Invalid chunk length: " + length);
        }
    }

    protected int readByte() {
        return data[cursor++] & 255;
    }

    /**
     * Reads a short from byte array.
     *
     * @return a short at position <code>cursor<code>;
     */
    protected int readShort() {
        int i1 = data[cursor++] & 255;
        int i2 = data[cursor++] & 255;
        return (i1 << 8) | i2;
    }

    /**
     * Reads an int from byte array.
     *
     * @return an int at position <code>cursor<code>;
     */
    protected int readInt() {
        int i1 = data[cursor++] & 255;
        int i2 = data[cursor++] & 255;
        int i3 = data[cursor++] & 255;
        int i4 = data[cursor++] & 255;
        return (i1 << 24) | (i2 << 16) | (i3 << 8) | i4;
    }

    protected void fillData() throws IOException {
        if (length > 0) {
            data = new byte[length];
            input.seek(filePointer + 4);

            input.readFully(data);
        }

        checksum = IOutils.readInt4D(input);
    }

    /**
     * Converts int to byte[4].
     *
     * @param n integer to convert
     * @return 4 byte array
     */
    public static byte[] int2bytes(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) ((n >> ((b.length - 1 - i) * 8)) & 0xff);
        }
        return b;
    }

    /**
     * Converts name to int.
     *
     * @param s string to convert, must be 4 ASCII characters.
     * @return the first 4 bytes of the name as int
     */
    public static int name2int(String s) {
        byte[] b = s.getBytes();
        int n = 0;
        for (int i = 0; i < 4; i++) {
            n = (n << 8) | (b[i] & 0xff);
        }
        return n;
    }

    public byte[] getData() {
        if (data != null) {
            return data;
        } else {
            byte[] data = new byte[length];
            try {
                input.seek(filePointer + 4);
                input.readFully(data);
            } catch (IOException ex) {
                //ignore
            }
            if (cacheData()) {
                this.data = data;
            }
            return data;
        }
    }

    public int length() {
        return length;
    }

    public int getType() {
        return type;
    }

    public long getChecksum() throws IOException {
        if (checksum == -1) {
            long pos = filePointer + 4 + length;
            input.seek(pos);
            return IOutils.readInt4D(input) & 0xffffffffL;

        }
        return checksum;
    }

    public boolean checkChunk() throws IOException {
        long cs1 = computeChecksum();
        long cs2 = getChecksum();
        if (cs1 != cs2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks if a chunk is critical.
     *
     * @return true if a chunk is critical.
     */
    public boolean isCritical() {
        return isCritical(type);
    }

    /**
     * Checks if a chunk type is critical.
     *
     * @return true if a chunk type is critical.
     */
    public static boolean isCritical(int type) {
        return ((type & (1 << 29)) == 0);
    }

    /**
     * Checks if a this chunk is public.
     *
     * @return true true if this is a public chunk.
     */
    public boolean isPublic() {
        return isPublic(type);
    }

    /**
     * Checks if an chunk is public.
     *
     * @return true true if type of an chunk is public.
     */
    public static boolean isPublic(int type) {
        return ((type & (1 << 21)) == 0);
    }

    /**
     * Checks if an chunk is save to copy.
     *
     * @return true true if an chunk is save to copy.
     */
    public boolean isSaveToCopy() {
        return isSaveToCopy(type);
    }

    /**
     * Checks if type of an chunk is save to copy.
     *
     * @return true if type of an chunk is save to copy.
     */
    public static boolean isSaveToCopy(int type) {
        return ((type & (1 << 5)) != 0);
    }

    public String getTypeAsString() {
        return typeName;
    }

    /**
     * Defines wether this chunk should be cached.
     *
     * @return true if this chunk should be cached, false otherwise.
     */
    public boolean cacheData() {
        return true;
    }

    protected long computeChecksum() {
        CRC32 crc = new CRC32();
        byte[] data = getData();
        crc.update(int2bytes(type));
        crc.update(data);

        return crc.getValue() & 0xFFFFFFFF;
    }

    protected int getNameLength() {
        for (int i = 0, n = Math.min(79, data.length); i < n; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return 80;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(length);
        out.writeInt(type);
        if (length > 0) {
            out.write(getData());
        }
        out.writeInt((int) checksum);
    }

    public static boolean debug = false;

    public static boolean alternateFlow = false;
}
