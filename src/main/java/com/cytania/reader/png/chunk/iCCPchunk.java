/*
 * Holds a PNG ICC-profile chunk, either built from a profile name and raw profile bytes or parsed
 * from chunk bytes. When building, the name is encoded with the charset named in strings[1] and
 * the profile is compressed through ChunkCompression. fillData then lays out the name, a zero
 * separator, the method byte and the compressed bytes, and sets the checksum. When parsing, the
 * name is read up to getNameLength. The method byte must be zero, otherwise an InternalError is
 * thrown, and the rest is decompressed into profile.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * ICC profile chunk.
 */
public class iCCPchunk extends AbstractChunk {
    public static final String NAME;
    public static final int TYPE;

    protected String profileName;
    protected byte compression;
    private byte[] profile;

    /**
     * strings[0] is the message for a nonzero compression method, and strings[1] is the charset
     * name used by encodeName and decodeName.
     */
    private static String[] strings;

    static {
        String[] texts = new String[2];
        NAME = decode(toChars(""));
        texts[0] = decode(toChars(""));
        texts[1] = decode(toChars(""));
        strings = texts;
        TYPE = PngChunk.iCCP;
    }

    /**
     * Construct iCCP chunk for given profile
     * @param name profile name
     * @param data ICC profile
     */
    public iCCPchunk(String name, byte[] data) {
        // The profile is compressed first so that the private constructor can size the chunk from
        // the compressed length; the uncompressed bytes are then kept for getProfile.
        this(encodeName(name), ChunkCompression.compress(data));
        profile = data;
    }

    /**
     * Construct iCCP chunk from given name and compressed profile.
     */
    private iCCPchunk(byte[] encodedName, byte[] compressed) {
        // The extra 2 bytes are the zero separator after the name and the compression method byte;
        // a 4-byte name with 100 compressed bytes gives a length of 106.
        super(TYPE, encodedName.length + compressed.length + 2);
        this.profileName = decodeName(encodedName);
        compression = 0;// The only compression method defined by PNG Spec
        fillData(encodedName, compressed);
    }

    private void fillData(byte[] encodedName, byte[] compressed) {
        // Sized from the length set by the super call, so the name, the two fixed bytes and the
        // compressed bytes fill it exactly.
        data = new byte[length];
        int p = 0;

        for (int i = 0; i < encodedName.length; i++) {
            data[p++] = encodedName[i];
        }
        data[p++] = 0;
        data[p++] = compression;
        //copy compressed profile data
        System.arraycopy(compressed, 0, data, p, compressed.length);

        // Set last, after every byte of data has been written.
        checksum = computeChecksum();
    }


    /**
     * Construct iCCP chunk from raw data
     */
    public iCCPchunk(byte[] data) {
        super(TYPE, data);
        // Reads the layout fillData writes: the name before end, the byte at end skipped as the
        // separator, the method byte at end + 1 and the compressed profile from end + 2.
        int end = getNameLength();
        this.profileName = new String(data, 0, end);
        compression = data[end + 1];
        if (getCompression() != 0)
            throw new InternalError(strings[0]);

        // With end = 4 in a 106-byte payload, the 100 bytes from offset 6 are decompressed.
        profile = ChunkCompression.decompress(data, end + 2, data.length - (end + 2));
    }

    /**
     * Construct iCCP chunk from raw data
     *
     * @throws IOException
     */
    public iCCPchunk(RandomAccessInput raf, long offset, int size) throws IOException {
        super(TYPE, raf, offset, size);
        int end = getNameLength();
        this.profileName = new String(data, 0, end);
        compression = data[end + 1];
        if (getCompression() != 0)
            throw new InternalError(strings[0]);

        profile = ChunkCompression.decompress(data, end + 2, data.length - (end + 2));
    }

    public byte[] getProfile() {
        // Returns a clone, so callers cannot change the stored profile through the returned array.
        return profile.clone();
    }

    /**
     * On UnsupportedEncodingException the trace is printed and an empty array is returned, so the
     * chunk is then built with a zero-length name.
     */
    private static byte[] encodeName(String name) {
        try {
            return name.getBytes(strings[1]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    private static String decodeName(byte[] data) {
        try {
            return new String(data, strings[1]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return profile name
     */
    public String getProfileName() {
        return profileName;
    }

    /**
     * @return compression
     */
    public byte getCompression() {
        return compression;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // single characters get an extra mask
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // reverses the XOR masking of an embedded string
    private static String decode(char[] chars) {
        // Each char is XORed with a key picked by its index modulo 5, so the key sequence repeats
        // every five chars; the result is interned.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

}
