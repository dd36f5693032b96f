/*
 * Models a JP2 binary filter box, which is a 16-byte identifier followed by filtered data. The
 * identifier is compared against known IDs to set filterType, which stays FILTER_TYPE_UNKNOWN when
 * none matches. A box read from input exposes its data through a blob built over the box itself.
 * Writing either copies the stored bytes straight through or emits the identifier followed by the
 * blob's contents.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

public class BinaryFilterBox extends Box {
    private static final byte[] DEFLATE_ID = {};
    private static final byte[] DES_ID = {};

    public static final int FILTER_TYPE_UNKNOWN = 0;
    public static final int FILTER_TYPE_DEFLATE = 1;
    public static final int FILTER_TYPE_DES = 2;

    byte[] uuid;
    JpBlob blob;
    int filterType;

    public BinaryFilterBox(int type, JpBlob binaryData) {
        // The box length counts the 16 identifier bytes plus the blob's length.
        super(((long) 16 + binaryData.getLength()), Signature.BINARY_FILTER);
        blob = binaryData;
        filterType = type;
        uuid = new byte[16];
        switch (filterType) {
            case FILTER_TYPE_DEFLATE:
                System.arraycopy(DEFLATE_ID, 0, uuid, 0, 16);
                break;
            case FILTER_TYPE_DES:
                System.arraycopy(DES_ID, 0, uuid, 0, 16);
                break;
            default:
                // Only the deflate and DES types are accepted; any other type throws
                // IllegalArgumentException.
                throw new IllegalArgumentException();
        }
    }

    public BinaryFilterBox(byte[] ident, JpBlob binaryData) {
        super(((long) 16 + binaryData.getLength()), Signature.BINARY_FILTER);
        blob = binaryData;
        uuid = new byte[16];
        // Only the first 16 bytes of ident are copied, so ident must hold at least 16 bytes.
        System.arraycopy(ident, 0, uuid, 0, 16);
        if (arraysEqual(uuid, DEFLATE_ID)) {
            filterType = FILTER_TYPE_DEFLATE;
        } else if (arraysEqual(uuid, DES_ID)) {
            filterType = FILTER_TYPE_DES;
        }
    }

    /**
     * Compares byte by byte over the length of id1, so id2 must be at least as long. The first
     * mismatch returns false.
     */
    private static boolean arraysEqual(byte[] id1, byte[] id2) {
        for (int i = 0; i < id1.length; i++) {
            if (id1[i] != id2[i]) {
                return false;
            }
        }
        return true;
    }

    public BinaryFilterBox(RandomAccessInput io) throws IOException {
        super(io);
    }

    public BinaryFilterBox(RandomAccessInput io, long len) throws IOException {
        super(io, len);
    }

    protected void readData() throws IOException {
        uuid = new byte[16];
        rai.readFully(uuid);
        if (arraysEqual(uuid, DEFLATE_ID)) {
            filterType = FILTER_TYPE_DEFLATE;
        } else if (arraysEqual(uuid, DES_ID)) {
            filterType = FILTER_TYPE_DES;
        }
        // The blob is created only after the identifier is read, so the input is positioned past
        // those 16 bytes.
        blob = new BinaryFilterBlob(this);
    }

    public void writeBox(DataOutput dos) throws IOException {
        writeHeader(dos);
        // When canCopy allows it, the stored bytes are copied as they are, and the identifier and
        // blob writes below are skipped.
        if (canCopy()) {
            copyData(dos);
            return;
        }
        dos.write(uuid);
        IOutils.copy(blob.getLength(), blob.getInputStream(), dos);
    }

    public InputStream getInputStream() {
        if (canCopy()) {
            // The stream starts 16 bytes past the data start so that it skips the identifier. When
            // copying is not possible, null is returned.
            return new RandomAccessInputStream(rai, getDataStartOffset() + 16);
        }
        return null;
    }

    public int getFilterType() {
        return filterType;
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.BINARY_FILTER);
    }
}
