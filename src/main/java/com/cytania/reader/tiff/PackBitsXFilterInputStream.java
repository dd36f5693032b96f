/*
 * Input stream that runs its data through a PackBits output filter built for the image's tag
 * values. createFilter is the only member that uses the tag table passed to the constructor.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.PackBitsOutputStream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class PackBitsXFilterInputStream extends XFilterInputStream {
    private static String[] tagKeys = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public PackBitsXFilterInputStream(InputStream in, Hashtable tags) throws IOException {
        super(in, tags);
    }

    @Override
    protected FilterOutputStream createFilter(OutputStream out, Hashtable tags) throws IOException {
        // the tag names are hidden and alike: the tags are found by their metas
        Integer firstValue = (Integer) tags.get(IFDEntryMeta.IMAGE_WIDTH);
        // If either tag is missing, unboxing the null in the product below throws a
        // NullPointerException.
        Integer secondValue = (Integer) tags.get(IFDEntryMeta.SAMPLES_PER_PIXEL);
        // The filter is given width times samples per pixel: 100 pixels with 3 samples give 300.
        return new PackBitsOutputStream.PackBitsApache(out, firstValue * secondValue);
    }

    private static String decodeString(char[] chars) {
        return new String(chars).intern();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Same position-based XOR scheme as elsewhere, with its own five mask values and no
            // extra step for one-character strings.
            chars[i] ^= ( i % 5 == 0 ? 0x34 : (i % 5 == 1? 0x0f : (i % 5 == 2 ? 0x53 : (i % 5 == 3 ? 0x3b: 0x45))));
        }
        return chars;
    }
}
