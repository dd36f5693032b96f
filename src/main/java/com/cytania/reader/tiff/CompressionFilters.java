/*
 * Picks a stream wrapper for a TIFF compression code, for reading (decoding) or for producing
 * compressed bytes from plain input (encoding). Unknown codes fail with an IOException whose text
 * comes from a table filled once when the class loads.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.uio.io.PackBitsInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.InflaterInputStream;

class CompressionFilters {

    public static InputStream getDecoderFilter(InputStream in,
                                               Compression compression) throws IOException {
        InputStream filter = null;
        // Codes: 1 returns the input itself, 32773 unpacks PackBits, 5 decodes LZW, and 8 and
        // 32946 both use zlib inflate.
        switch (compression.value) {
            case 1:
                filter = in;
                break;
            case 32773:
                filter = new PackBitsInputStream(in);
                break;
            case 5:
                filter = new LzwInputStream(in);
                break;
            case 8:
            case 32946:
                filter = new InflaterInputStream(in);
                break;

            default:
                // Any other code, for example 7, ends here.
                throw new IOException(messages[0]);
        }
        return filter;
    }

    /**
     * The table has no LZW case, so code 5 throws here although the decoder accepts it; p is
     * handed unchanged to the chosen filter.
     */
    public static InputStream getEncoderFilter(InputStream in,
                                               Compression compression, Hashtable p) throws IOException {
        InputStream filter = null;
        switch (compression.value) {
            case 1:
                filter = in;
                break;
            case 32773:
                filter = new PackBitsXFilterInputStream(in, p);
                break;
            case 8:
            case 32946:
                filter = new DeflaterXFilterInputStream(in, p);
                break;
            default:
                throw new IOException(messages[1]);
        }
        return filter;
    }

    /**
     * Index 0 holds the decoder's failure text and index 1 the encoder's.
     */
    private static String[] messages;

    static {
        String[] strings = new String[2];
        // XOR-decodes the stored messages
        char[] key = {50, 120, 84, 126, 115};

        char[] chars = "".toCharArray();
        // Each char is XORed with the key char at n mod the key length, so the key repeats along
        // the string.
        for (int n = 0, size = chars.length, max = key.length; n < size; n++) {
            chars[n] = (char) (chars[n] ^ key[n % max]);
        }

        strings[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int n = 0, size = chars.length, max = key.length; n < size; n++) {
            chars[n] = (char) (chars[n] ^ key[n % max]);
        }

        strings[1] = new String(chars).intern();
        messages = strings;
    }
}
