package com.cytania.reader;

import com.cytania.reader.ps6.PsdBuilder;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import static com.cytania.reader.raw.RawReaderTest.crw;
import static com.cytania.reader.raw.RawReaderTest.ifd;
import static com.cytania.reader.raw.RawReaderTest.jpeg;
import static com.cytania.reader.raw.RawReaderTest.le;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Embedded thumbnails through Cytania.readThumbnail: the main image and its thumbnail have
 * different colours, so the result tells which one was read.
 */
class ThumbnailTest {
    /**
     * Red and green differ by far more than the tolerance of 24, so a match tells the main image
     * from the thumbnail.
     */
    static final int MAIN = 0xC03020, THUMB = 0x20C040;

    /** The image is w x h and, at its centre, of about that red and green (the test JPEGs shade the blue) */
    static void assertThumbnail(int w, int h, int rgb, Object image) {
        BufferedImage im = (BufferedImage) image;
        assertEquals(w, im.getWidth());
        assertEquals(h, im.getHeight());
        int c = im.getRGB(w / 2, h / 2);
        // Shifts 8 and 16 are green and red; blue is left out.
        for (int shift = 8; shift < 24; shift += 8) {
            assertEquals(rgb >> shift & 0xFF, c >> shift & 0xFF, 24, Integer.toHexString(c));
        }
    }

    /** The JPEG with an EXIF APP1 after SOI: a TIFF whose IFD0 is empty and IFD1 the thumbnail (0x201, 0x202) */
    static byte[] exif(byte[] main, byte[] thumb) {
        // The thumbnail sits at 44: 8 header bytes, an empty IFD0 (2 + 4 = 6, so IFD1 starts at
        // 14), then IFD1 with two 12-byte entries (2 + 24 + 4 = 30).
        ByteBuffer tiff = le(44 + thumb.length).put("II".getBytes()).putShort((short) 42).putInt(8);
        ifd(tiff, 14);
        ifd(tiff, 0, new int[]{0x201, 4, 1, 44}, new int[]{0x202, 4, 1, thumb.length});
        tiff.put(thumb);
        // The APP1 length counts its own 2 bytes, "Exif\0\0" and the TIFF, but not the marker.
        int length = 2 + 6 + tiff.capacity();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // SOI first; the new segment goes straight after it.
        out.write(main, 0, 2);
        out.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0});
        out.writeBytes(tiff.array());
        out.write(main, 2, main.length - 2);
        return out.toByteArray();
    }

    @Test
    void jpegExifThumbnail() throws Exception {
        // The main image is 64 x 48, the thumbnail 16 x 12.
        ImageReader reader = ReaderFactory.createReader(exif(jpeg(64, 48, MAIN), jpeg(16, 12, THUMB)));
        assertThumbnail(16, 12, THUMB, Cytania.readThumbnail(reader, 0, 0));
        // an exact fit is the thumbnail as stored, a smaller size the thumbnail scaled
        assertThumbnail(16, 12, THUMB, Cytania.readThumbnail(reader, 0, 16));
        assertThumbnail(8, 6, THUMB, Cytania.readThumbnail(reader, 0, 8));
        // no thumbnail that large: the image scaled
        assertThumbnail(32, 24, MAIN, Cytania.readThumbnail(reader, 0, 32));
    }

    @Test
    void psdThumbnailResource() throws Exception {
        // resource 1036: format 1 (JFIF), width, height, row bytes, sizes, 24 bits, 1 plane, the JFIF data
        byte[] jfif = jpeg(4, 3, THUMB);
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(res);
        // Width 4, height 3, 12 bytes per row (4 x 3), 36 in all, the JFIF size, then 0x180001 as
        // two shorts: 24 bits and 1 plane.
        for (int v : new int[]{1, 4, 3, 12, 36, jfif.length, 0x180001}) {
            out.writeInt(v);
        }
        out.write(jfif);
        PsdBuilder psd = new PsdBuilder(3, 8, 6, 0).resource(1036, res.toByteArray());
        psd.composite = new byte[3][48];
        for (int i = 0; i < 3; i++) {
            // Shifts of 16, 8 and 0 fill the planes with red 0xC0, green 0x30 and blue 0x20, each
            // 8 x 6 = 48 bytes.
            Arrays.fill(psd.composite[i], (byte) (MAIN >> 16 - 8 * i));
        }
        ImageReader reader = ReaderFactory.createReader(psd.build());
        assertThumbnail(4, 3, THUMB, Cytania.readThumbnail(reader, 0, 0));
        assertThumbnail(4, 3, THUMB, Cytania.readThumbnail(reader, 0, 4));
        // Larger than the thumbnail: the 8 x 6 composite fitted into 6 is 6 x 4.5, expected as 6 x
        // 5.
        assertThumbnail(6, 5, MAIN, Cytania.readThumbnail(reader, 0, 6));
    }

    /** A gray TIFF whose SubIFD is a reduced-resolution page coded as JPEG (0x201, 0x202) */
    @Test
    void tiffReducedResolutionPage() throws Exception {
        byte[] thumb = jpeg(4, 3, THUMB);
        // 8 header bytes, IFD0 with ten entries (2 + 120 + 4 = 126), the SubIFD with four (2 + 48
        // + 4 = 54): pixels at 188, and the JPEG at 236, after the 48 gray bytes.
        int pixels = 8 + 126 + 54, jpeg = pixels + 48;
        ByteBuffer b = le(jpeg + thumb.length).put("II".getBytes()).putShort((short) 42).putInt(8);
        ifd(b, 0, new int[]{0x100, 3, 1, 8}, new int[]{0x101, 3, 1, 6}, new int[]{0x102, 3, 1, 8},
                new int[]{0x103, 3, 1, 1}, new int[]{0x106, 3, 1, 1}, new int[]{0x111, 4, 1, pixels},
                new int[]{0x115, 3, 1, 1}, new int[]{0x116, 3, 1, 6}, new int[]{0x117, 4, 1, 48},
                new int[]{0x14A, 4, 1, 8 + 126});
        // This IFD is reached only through 0x14A, since IFD0's next offset is 0. 0xFE of 1 marks a
        // reduced-resolution page, and compression 6 is JPEG.
        ifd(b, 0, new int[]{0xFE, 4, 1, 1}, new int[]{0x103, 3, 1, 6}, new int[]{0x201, 4, 1, jpeg},
                new int[]{0x202, 4, 1, thumb.length});
        byte[] gray = new byte[48];
        Arrays.fill(gray, (byte) 0x80);
        ImageReader reader = ReaderFactory.createReader(b.put(gray).put(thumb).array());
        // Size 0 gives the reduced page as stored.
        assertThumbnail(4, 3, THUMB, Cytania.readThumbnail(reader, 0, 0));
        // no Photoshop thumbnail resource: the image scaled
        assertThumbnail(4, 3, 0x808080, Cytania.readThumbnail(reader, 0, 4));
    }

    @Test
    void crwClosestImage() throws Exception {
        ImageReader reader = ReaderFactory.createReader(crw(jpeg(64, 48, MAIN), jpeg(16, 12, THUMB)));
        // no size: the smallest image as stored
        assertThumbnail(16, 12, THUMB, Cytania.readThumbnail(reader, 0, 0));
        // 16 x 12 fitted into 10 is 10 x 7.5, expected as 10 x 8.
        assertThumbnail(10, 8, THUMB, Cytania.readThumbnail(reader, 0, 10));
        // Past the 16-wide thumbnail: the 64 x 48 image fitted into 20 is 20 x 15.
        assertThumbnail(20, 15, MAIN, Cytania.readThumbnail(reader, 0, 20));
        // Wider than the 64-pixel image: no image is enlarged.
        assertNull(Cytania.readThumbnail(reader, 0, 65));
    }
}
