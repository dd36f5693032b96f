/*
 * Reads and writes the boxes of a JP2-style file, where each box is a 32-bit length, a 32-bit type
 * and, when the length is 1, a 64-bit extended length, followed by its contents. Reading
 * constructors parse only the header at an offset and leave the contents for readBox. readBox
 * either parses child boxes (for superboxes) or calls the readData hook, and it always ends at the
 * box end. Writing constructors take a content length and a Signature. writeBox emits the header,
 * then the children or the contents copied from the input. Subclasses customize checkSignature,
 * readData, assignBoxes, isSuperbox and writeBox.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

public class Box {

    /**
     * Raw length field: 0 means the box runs to the end of the input, 1 means extendedLength holds
     * the real length, and any other value is the whole box length including the 8-byte header.
     */
    int boxLength;
    int type;
    long extendedLength;
    byte[] signatureBytes;
    protected RandomAccessInput rai;
    protected long offset;
    /**
     * Set only by the reading constructor at offset; the writing constructor and the
     * pre-read-header constructor leave it false, so Box.writeBox writes nothing for such leaf
     * boxes.
     */
    boolean copyable;
    Signature signature;
    /**
     * Children in the order they were read or added. The map keeps only the last child per
     * signature when a signature repeats.
     */
    Vector boxes = new Vector();
    Hashtable boxesBySignature = new Hashtable();

    /**
     * Box constructor for Writing
     *
     * @param length    - length in bytes of the box contents
     * @param signature - four byte type
     */
    protected Box(long length, Signature signature) {
        setLength(length);
        this.signature = signature;
        type = signature.getType();
        copyable = false;
    }

    /**
     * Converts a content length to the header form. For example, 10 becomes boxLength 18 (8-byte
     * header added); above Integer.MAX_VALUE - 8 it switches to length field 1 with extendedLength
     * = length + 16.
     */
    private void setLength(long length) {
        if (length > Integer.MAX_VALUE - 8) {
            boxLength = 1;
            extendedLength = length + 16;
        } else {
            boxLength = (int) length + 8;
        }
    }

    /**
     * Box constructor for Reading.
     * reads (preliminary) box length, box signature and extended length only.
     * length of contents must be acquired via getLength() method  <br>
     * if contents is needed, it must be read explicitly via readBox() method
     *
     * @throws java.io.IOException
     */
    public Box(RandomAccessInput raf) throws IOException {
        this(raf, raf.getFilePointer());
    }

    /**
     * Seeks to offset and reads the header, leaving the file pointer just after it (8 or 16 bytes
     * in). checkSignature runs last, so a subclass can reject the wrong type before any contents
     * are read.
     */
    public Box(RandomAccessInput raf, long offset) throws IOException {
        rai = raf;
        this.offset = offset;
        copyable = true;
        rai.seek(offset);
        boxLength = rai.readInt();
        signatureBytes = new byte[4];
        rai.readFully(signatureBytes);
        signature = Signature.create(signatureBytes);
        type = signature.getType();

        if (boxLength == 1) {
            // eXtended length mode
            extendedLength = rai.readLong();
        }
        checkSignature();
    }

    /**
     * Use this constructor if header was already read explicitly
     *
     * @throws IOException
     */
    Box(long boxLength, long boxOffset, byte[] signatureBytes, RandomAccessInput rai) throws IOException {
        this.rai = rai;
        this.offset = boxOffset;
        // A file pointer exactly 16 bytes past the box start means the caller read an extended
        // header, so the length field is restored as 1. extendedLength is filled either way but
        // getLength reads it only in that case.
        this.boxLength = rai.getFilePointer() == boxOffset + 16 ? 1 : (int) boxLength;
        extendedLength = boxLength;
        signature = Signature.create(signatureBytes);
        type = signature.getType();
        checkSignature();
    }

    protected void checkSignature() throws IOException {
    }

    /**
     * Compares by reference identity, so it passes only when the parsed signature is the very same
     * Signature object as expected.
     */
    protected final void assertEquals(Signature expected) {
        if (signature != expected) {
            throw new IllegalArgumentException(messages[0]);
        }
    }

    protected final void assertEquals(Signature expected1, Signature expected2) {
        if (!(signature == expected1 | signature == expected2)) {
            throw new IllegalArgumentException(messages[0]);
        }
    }

    protected final Signature getSignature() {
        return signature;
    }

    /**
     * reads whole contents of box
     *
     * @throws java.io.IOException
     */
    public final void readBox() throws IOException {

        // The finally block puts the pointer at the box end even when parsing throws, so a caller
        // can go on to the next sibling box.
        try {
            if (isSuperbox()) {
                readBoxes();
            } else {
                seekData();
                readData();
            }
        } finally {
            seekEnd();
        }
    }

    protected void readData() throws IOException {
    }

    protected final void readBoxes() throws IOException {
        seekData();

        long left = getDataLength();

        // Each child header is parsed inline: length 1 means a 64-bit length follows, and 0 means
        // the child fills the rest of the parent. For example, with 40 data bytes and children of
        // 22 and 18 bytes, left goes 40, 18, 0.
        while (left > 0) {
            long boxOffset = rai.getFilePointer();
            long boxLength = rai.readInt();
            int type = rai.readInt();

            if (boxLength == 1) {
                boxLength = rai.readLong();
            } else if (boxLength == 0) {
                boxLength = left;
            }
            try {
                Signature sig = Signature.get(type);
                // Types without a known Signature are skipped. The finally seek still moves past
                // them, so a failing or unknown child does not misalign the next header.
                if (sig != null) {
                    Box b = sig.createBox(boxOffset, boxLength, rai);
                    boxes.add(b);
                    boxesBySignature.put(sig, b);
                }
            } finally {
                // move to end of box
                rai.seek(boxOffset + boxLength);
            }
            left -= boxLength;
        }
        // Runs once after all children are collected, so subclasses can pick their fields out of
        // boxesBySignature.
        assignBoxes();
    }

    /**
     * Length field 0 goes to the end of the input, and 1 uses the extended length. Values 2 to 7,
     * and negatives, cannot hold even the 8-byte header and are rejected.
     */
    protected final void seekEnd() throws IOException {
        if (boxLength == 1) {
            rai.seek(offset + extendedLength);
            return;
        }

        if (boxLength == 0) {
            rai.seek(rai.length());
            return;
        }

        if (boxLength > 7) {
            rai.seek(offset + boxLength);
            return;
        }

        throw new IllegalArgumentException(messages[1]);

    }

    protected final void seekData() throws IOException {
        if (boxLength == 1) {
            rai.seek(offset + 16);
            return;
        }
        rai.seek(offset + 8);
    }

    protected final long getDataStartOffset() {
        if (boxLength == 1) {
            return offset + 16;
        }
        return offset + 8;
    }

    protected final int getHeaderLength() {
        if (boxLength == 1) {
            return 16;
        }
        return 8;
    }

    /**
     * Bytes remaining from point to the end of this box.
     */
    protected final long getDistance(long point) {
        return (offset + getLength() - point);
    }

    /**
     * Returns the whole box length including the header. Length field 0 gives 0, because the real
     * size depends on the input's end.
     */
    public final long getLength() {
        switch (boxLength) {
            case 0:
                return 0;
            case 1:
                return extendedLength;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                throw new IllegalArgumentException(messages[1]);
            default:
                return boxLength;
        }
    }

    /**
     * For length field 0 this is 0 - 8 = -8, so the loops in readBoxes and copyData do not run.
     */
    public final long getDataLength() {
        return getLength() - getHeaderLength();
    }

    /**
     * Copies the contents in chunks of up to 10240 bytes. A read that returns 0 or -1 before all
     * bytes arrive raises an IOException instead of looping forever.
     */
    protected void copyData(DataOutput out) throws IOException {
        long left = getDataLength();
        rai.seek(getDataStartOffset());
        byte[] buf = new byte[10240];
        while (left > 0) {
            int len = rai.read(buf, 0, (int) Math.min(buf.length, left));
            if (len > 0) {
                out.write(buf, 0, len);
                left -= len;
            } else {
                throw new IOException(messages[2]);
            }
        }
    }

    public boolean canCopy() {
        return copyable;
    }

    /**
     * A superbox writes its header and then delegates to each child in order. A leaf box is
     * written only when copyable, by streaming its original bytes from the input.
     */
    public void writeBox(DataOutput out) throws IOException {
        if (isSuperbox()) {
            int i = 0;
            writeHeader(out);
            while (i < boxes.size()) {
                ((Box) boxes.elementAt(i)).writeBox(out);
                i++;
            }
        } else if (canCopy()) {
            writeHeader(out);
            copyData(out);
        }
    }

    protected static final void mayBeWriteBox(Box box, DataOutput out) throws IOException {
        if (box != null) {
            box.writeBox(out);
        }
    }

    protected final void writeHeader(DataOutput out) throws IOException {
        out.writeInt(boxLength);
        out.writeInt(type);
        if (boxLength == 1) {
            out.writeLong(extendedLength);
        }
    }

    public boolean isSuperbox() {
        return false;
    }

    /**
     * Sums the whole lengths (headers included) of the children. This gives the content length
     * passed to a new superbox.
     */
    protected static final long length(Box[] boxes) {
        long l = 0;
        for (int i = 0; i < boxes.length; i++) {
            l += boxes[i].getLength();
        }
        return l;
    }

    protected void assignBoxes() {
    }

    /**
     * Updates the list and the map, then calls assignBoxes so the subclass's typed fields match
     * what was added.
     */
    protected void addBoxes(Box[] boxes) {
        for (int i = 0; i < boxes.length; i++) {
            Box b = boxes[i];
            this.boxes.add(b);
            boxesBySignature.put(b.signature, b);
        }
        assignBoxes();
    }

    public int getBoxCount() {
        return boxes.size();
    }

    public Box getBox(int index) {
        return (Box) boxes.elementAt(index);
    }

    /**
     * Exception texts: index 0 for a signature mismatch, 1 for an invalid length field, 2 for a
     * short read in copyData.
     */
    private static String[] messages;

    // decodes the message strings
    static {
        int j;
        String constant = "".intern();
        char[] chars = constant.toCharArray();
        for (int i = 0, n = chars.length; n > i; i++) {
            j = i % 5;
            chars[i] ^= (char)(j == 0 ? 121 : (j == 1 ? 37 : (j == 2 ? 110 : (j == 3 ? 120 : 60))));
        }
        constant = new String(chars).intern();

        messages = new String[3];

        messages[0] = constant;

        constant = "".intern();
        chars = constant.toCharArray();
        for (int i = 0, n = chars.length; n > i; i++) {
            j = i % 5;
            chars[i] ^= (char)(j == 0 ? 121 : (j == 1 ? 37 : (j == 2 ? 110 : (j == 3 ? 120 : 60))));
        }
        constant = new String(chars).intern();

        messages[1] = constant;

        constant = "".intern();
        chars = constant.toCharArray();
        for (int i = 0, n = chars.length; n > i; i++) {
            j = i % 5;
            chars[i] ^= (char)(j == 0 ? 121 : (j == 1 ? 37 : (j == 2 ? 110 : (j == 3 ? 120 : 60))));
        }
        constant = new String(chars).intern();

        messages[2] = constant;
    }

    public static boolean controlFlag;
}
