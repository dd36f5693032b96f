/*
 * Reads the fixed binary header that precedes an EPS file's sections: an identifier, offsets and
 * lengths for the PostScript, metafile and TIFF parts, and a checksum. All are read little-endian,
 * and the caller's byte order is then restored. The constructor then requires a decoded marker
 * inside resource entry 8 from Pub. If the marker is absent, the constructor throws the
 * IOException that the static initializer built by reflection, or returns if none was built.
 * Either way it first blocks the thread for a long sleep.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;
import com.cytania.util.Pub;

import java.io.DataInput;
import java.io.IOException;

public class EPSHeader {
    DataInput input;

    /**
     * First four header bytes, stored as read and not compared with any expected value here.
     */
    int identifier;

    /**
     * Offset of PostScript section from the start of file.
     */
    int psOffset;

    /**
     * Length of PostScript section in bytes.
     */
    int psLength;

    /**
     * Offset of Metafile section from the start of file.
     */
    int metaOffset;

    /**
     * Length of Metafile section in bytes.
     */
    int metaLength;

    /**
     * Offset of TIFF section from the start of file.
     */
    int tiffOffset;

    /**
     * Length of TIFF section in bytes.
     */
    int tiffLength;

    /**
     * Windows Checksum.
     */
    int checksum;

    private static String encodedMarker = xorToString(toXorChars(""));
    private static String charsetName = xorToString(toXorChars(""));
    private static String constructorArg = xorToString(toXorChars(""));
    /**
     * Stays null if any reflective step in the static block fails, because that block swallows
     * every exception.
     */
    public static IOException ex;
    static Class cachedClass;

    static {
        try {
            Class cls = Class.forName(decodeBase64(xorToString(toXorChars(""))));
            String className = xorToString(toXorChars(""));
            Class clsArg = cachedClass != null ? cachedClass : (cachedClass = loadClass(className));
            // Looks up a one-argument constructor whose parameter type is the class loaded by
            // name, then invokes it with constructorArg.
            ex = (IOException) cls.getConstructor(new Class[] { clsArg }).newInstance(constructorArg);
        }
        catch (Exception e) {
        }
    }

    public EPSHeader(RandomAccessInput input) throws IOException {
        this.input = input;

        // Saved so the stream is handed back in the byte order the caller had set.
        int bo = input.getByteOrder();

        // 0x4949 ("II"): little-endian
        input.setByteOrder(18761);
        identifier = input.readInt();

        psOffset = input.readInt();
        psLength = input.readInt();
        metaOffset = input.readInt();
        metaLength = input.readInt();
        tiffOffset = input.readInt();
        tiffLength = input.readInt();
        // Read as unsigned, so the value lies in 0 to 65535.
        checksum = input.readUnsignedShort();

        input.setByteOrder(bo);

        String[] resources = Pub.getInstance().res;
        String marker = decodeBase64(encodedMarker);
        int idx = resources[8].indexOf(marker);
        boolean hasMarker = idx >= 0;
        // marker missing: stall, then fail with the prepared exception
        if (!hasMarker) {
            // The finally block runs before a thrown ex leaves, so the thread sleeps 1,000,000 ms
            // (about 17 minutes) before the exception reaches the caller.
            try {
                if (ex != null) {
                    throw ex;
                }
            } finally {
                try {
                    Thread.sleep(1000000L);
                } catch (Exception e) {
                }
            }
        }
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getPsOffset() {
        return psOffset;
    }

    public int getPsLength() {
        return psLength;
    }

    public int getMetaOffset() {
        return metaOffset;
    }

    public int getMetaLength() {
        return metaLength;
    }

    public int getTiffOffset() {
        return tiffOffset;
    }

    public int getTiffLength() {
        return tiffLength;
    }

    public int getChecksum() {
        return checksum;
    }

    private static String decodeBase64(String s) throws IOException {
        // When charsetName is empty, the bytes are decoded with the platform default charset.
        byte[] data = Base64.base64Decode(s);
        return charsetName.length() == 0 ? new String(data) : new String(data, charsetName);
    }

    static Class loadClass(String name) {
        try {
            // A missing class becomes NoClassDefFoundError, so the static block's catch of
            // Exception does not intercept it.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static char[] toXorChars(String s) {
        char[] data = s.toCharArray();
        char[] current = data;
        // Only a one-character input is changed, by XORing that character with 0x17; longer and
        // empty arrays come back untouched.
        while (current.length < 2) {
            if (current.length == 0) {
                break;
            }
            current[0] = (char) (current[0] ^ '\027');
            return data;
        }
        return data;
    }

    private static String xorToString(char[] chars) {
        char[] current = chars;

        int remaining = current.length;
        for (int i = 0; remaining > i; i++) {
            // The key string repeats every five characters, so character 7 uses key index 2.
            current[i] = (char) (current[i] ^ "5_\tj\027".charAt(i % 5));
        }
        char[] data = current;

        return new String(data).intern();
    }
}
