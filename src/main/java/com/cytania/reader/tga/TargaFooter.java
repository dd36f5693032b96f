package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The 26-byte footer that ends a TGA 2.0 file.
 */
class TargaFooter {

    static final int SIZE = 26;

    /**
     * The signature of TGA 2.0, "TRUEVISION-XFILE." and a zero byte
     */
    static final byte[] SIGNATURE = {'T', 'R', 'U', 'E', 'V', 'I', 'S', 'I', 'O', 'N', '-',
            'X', 'F', 'I', 'L', 'E', '.', 0};

    long extensionOffset;
    byte[] signature = new byte[SIGNATURE.length];

    TargaFooter(RandomAccessInput in) throws IOException {
        if (in.length() < SIZE) {
            // A file under 26 bytes keeps offset 0 and an all-zero signature, so isTarga returns
            // false.
            return;
        }
        byte[] b = new byte[SIZE];
        in.seek(in.length() - SIZE);
        in.readFully(b);
        // Bytes 0 to 3 hold the extension offset; the signature starts at byte 8 and its 18 bytes
        // end the footer.
        extensionOffset = getInt(b, 0);
        System.arraycopy(b, 8, signature, 0, signature.length);
        if (!isTarga()) {
            // Without the signature the offset is dropped, since those bytes are not a footer.
            extensionOffset = 0;
        }
    }

    static long getInt(byte[] b, int pos) {
        // The high word is widened before the shift, so the sum is not cut to 32-bit int
        // arithmetic.
        return TargaHeader.getShort(b, pos) | (long) TargaHeader.getShort(b, pos + 2) << 16;
    }

    /**
     * Tests whether the footer holds the TGA 2.0 signature.
     */
    boolean isTarga() {
        return java.util.Arrays.equals(signature, SIGNATURE);
    }
}
