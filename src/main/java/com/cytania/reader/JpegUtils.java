/*
 * Helpers for re-encoding a DCT image as a JPEG and for building a DCT image from decoded pixel
 * arrays. saveImage opens the destination held by the parameter block and delegates to
 * saveImageTo. saveImageTo copies selected source markers into the output, as chosen by
 * getMarkersToKeep. createDctImage accepts only byte or int pixel arrays. Property names and
 * messages come from the strings table, which is filled at class load.
 */
package com.cytania.reader;

import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Vector;

import java.io.IOException;
import java.io.OutputStream;

public class JpegUtils {

    static void saveImage(IOParameterBlock block, ImageReader reader, DCTImage dctImage, int h, int vf) throws IOException {
        RandomAccessOutput ro = block.getDestinationStream();
        // Writing starts at offset 0 of the destination. The finally block closes the stream and
        // flushes the underlying output even if encoding fails.
        OutputStream out = ro.createOutputStream(0L);

        try {
            saveImageTo(reader, out, dctImage, h, vf);
        } finally {
            IOutils.closeStream(out);
            ro.flush();
        }
    }

    static void saveImageTo(ImageReader reader, OutputStream out, DCTImage dctImage, int h, int vf) throws IOException {
        Marker[] markers = getMarkersToKeep(reader);
        JpegWriter.saveImage(out, markers, dctImage, h, vf);
    }

    static Marker[] getMarkersToKeep(ImageReader reader) {
        // Metadata is carried over only when the named boolean property is set and the source is a
        // JPEG reader; otherwise an empty array is returned.
        boolean keepMetadata = Cytania.getBooleanProperty(strings[1]);
        Marker[] markers = new Marker[0];
        if (keepMetadata) {
            if (reader instanceof JpegReader) {
                // the name of the markers kept is hidden: the APPn and COM markers are kept
                Marker[] all = ((JpegReader) reader).getJpegMetadataReader().getMarkers();
                Vector kept = new Vector();
                for (int i = 0; i < all.length; i++) {
                    // APPn tags 0xE0 to 0xEF match the high-nibble test, and COM is 0xFE. Example:
                    // 0xE1 & 0xF0 = 0xE0, so it is kept, while 0xDB & 0xF0 = 0xD0, so it is
                    // dropped.
                    if ((all[i].getTag() & 0xF0) == 0xE0 || all[i].getTag() == 0xFE) {
                        kept.add(all[i]);
                    }
                }
                markers = new Marker[kept.size()];
                kept.toArray(markers);
            }
        }
        return markers;
    }

    static final DCTImage createDctImage(ArrayImageConsumer consumer, int srcWidth, int h, int vf) {
        boolean b = AbstractImageReader.strictMode;

        Object array = consumer.getArray();

        DCTImage image;
        if (array instanceof byte[]) {
            // The row stride equals srcWidth and the offset is 0, so the array is read as tightly
            // packed rows.
            image = DCTImage.createImage((byte[]) array, srcWidth, h, 0, srcWidth, vf);
            if (!b) {
                return image;
            }
        }

        if (array instanceof int[]) {
            image = DCTImage.createImage((int[]) consumer.getArray(), srcWidth, h, 0, srcWidth, vf);
            if (!b) {
                return image;
            }
        }

        // Any array type other than byte[] or int[] is rejected, and its class name is appended to
        // the message.
        throw new IllegalArgumentException(new StringBuffer(strings[2]).append(array.getClass().getName()).toString());
    }

    private static String strings[];

    static {
        // decodes the obfuscated string constants
        String[] r = new String[3];

        char[] s = "".toCharArray();
        int n = s.length;
        int m = 0;
        while (m < n) {
            int c = s[m];
            // All three entries use the same XOR loop with the same five-character key.
            c ^= "\\<9KS".charAt(m % 5);
            s[m++] = ((char) c);
        }
        r[0] = new String(s).intern();

        s = "".toCharArray();
        n = s.length;
        m = 0;
        while (m < n) {
            int c = s[m];
            c ^= "\\<9KS".charAt(m % 5);
            s[m++] = ((char) c);
        }
        r[1] = new String(s).intern();

        s = "".toCharArray();
        n = s.length;
        m = 0;
        while (m < n) {
            int c = s[m];
            c ^= "\\<9KS".charAt(m % 5);
            s[m++] = ((char) c);
        }
        r[2] = new String(s).intern();
        strings = r;
    }
}
