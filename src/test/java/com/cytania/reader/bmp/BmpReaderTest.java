/*
 * Checks BmpReader against files that ImageIO writes (1-, 4- and 8-bit indexed and 24-bit,
 * bottom-up and top-down, plus a region) and against files built byte by byte with bmp(). The
 * built files cover 16- and 32-bit bit fields, 32 bits without masks, masks inside a 124-byte
 * header, a 12-byte OS/2 header, and RLE8 and RLE4 data with deltas and an early end. read
 * compares the int ARGB array from getAsArray(0, false) with the expected colours, top row first.
 * A source that throws IOException partway through the pixels must make the reader return null and
 * make the decoder throw.
 */
package com.cytania.reader.bmp;

import com.cytania.java.Rectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.pro.decoder.BmpDecoder;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import org.junit.jupiter.api.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.bmp.BMPImageWriteParam;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;

import static com.cytania.uio.io.StreamsTest.bytes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class BmpReaderTest {

    static final int K = 0xFF000000, R = 0xFFFF0000, G = 0xFF00FF00, B = 0xFF0000FF;
    /** black, red, green, blue as BGRx entries */
    static final byte[] PALETTE = {0, 0, 0, 0, 0, 0, -1, 0, 0, -1, 0, 0, -1, 0, 0, 0};

    static int[] read(byte[] file) throws IOException {
        ImageReader reader = ReaderFactory.createReader(file);
        assertInstanceOf(BmpReader.class, reader);
        return (int[]) reader.getAsArray(0, false);
    }

    static byte[] write(BufferedImage image, boolean topDown) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("bmp").next();
        BMPImageWriteParam param = (BMPImageWriteParam) writer.getDefaultWriteParam();
        param.setTopDown(topDown);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.setOutput(ImageIO.createImageOutputStream(out));
        // The param is passed so that the top-down setting is used.
        writer.write(null, new IIOImage(image, null, null), param);
        writer.dispose();
        return out.toByteArray();
    }

    /**
     * A BMP file; masks follow a 40-byte header and sit inside a larger one.
     */
    static byte[] bmp(int headerSize, int w, int h, int bits, int compression, int[] masks, byte[] palette, byte[] data) {
        // 14 file-header bytes, the info header, three 12-byte masks only when they follow a
        // 40-byte header, and the palette; this sum is the pixel data offset.
        int off = 14 + headerSize + (headerSize == 40 && masks != null ? 12 : 0) + palette.length;
        ByteBuffer bb = ByteBuffer.allocate(off + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // Signature, file size, reserved 0, pixel data offset and header size, all little-endian.
        bb.put((byte) 'B').put((byte) 'M').putInt(off + data.length).putInt(0).putInt(off).putInt(headerSize);
        if (headerSize == 12) {
            // The OS/2 header has 16-bit width, height, planes and bit count, and nothing else.
            bb.putShort((short) w).putShort((short) h).putShort((short) 1).putShort((short) bits);
        } else {
            // Compression, image size, both resolutions, the number of colours used (palette bytes
            // / 4) and 0 important colours.
            bb.putInt(w).putInt(h).putShort((short) 1).putShort((short) bits).putInt(compression)
                    .putInt(data.length).putInt(2835).putInt(2835).putInt(palette.length / 4).putInt(0);
            // Masks follow the 40 standard bytes: after a 40-byte header they are counted in the
            // offset, and in a 124-byte header they fill its mask fields.
            for (int i = 0; masks != null && i < masks.length; i++) {
                bb.putInt(masks[i]);
            }
        }
        // Skips any header bytes left zero and writes the palette just before the pixel data.
        bb.position(off - palette.length);
        return bb.put(palette).put(data).array();
    }

    @Test
    void readsWhatImageIoWrites() throws IOException {
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        for (int i = 0; i < 256; i++) {
            r[i] = (byte) (i * 37);
            g[i] = (byte) (255 - i);
            b[i] = (byte) (i * 11 + 5);
        }
        BufferedImage[] images = {
                new BufferedImage(13, 7, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, r, g, b)),
                new BufferedImage(13, 7, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, r, g, b)),
                new BufferedImage(13, 7, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b)),
                new BufferedImage(13, 7, BufferedImage.TYPE_3BYTE_BGR),
        };
        for (BufferedImage image : images) {
            boolean indexed = image.getColorModel() instanceof IndexColorModel;
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 13; x++) {
                    if (indexed) {
                        // The index is taken modulo the map size, so it stays within 2, 16 or 256
                        // entries.
                        image.getRaster().setSample(x, y, 0, (x * 7 + y * 31) % ((IndexColorModel) image.getColorModel()).getMapSize());
                    } else {
                        // The product overflows into varied colours; TYPE_3BYTE_BGR keeps no
                        // alpha, so getRGB gives opaque values.
                        image.setRGB(x, y, (x * 7 + y * 31) * 1234567);
                    }
                }
            }
            int[] expected = image.getRGB(0, 0, 13, 7, null, 0, 13);
            assertArrayEquals(expected, read(write(image, false)), image.getColorModel().getPixelSize() + " bit");
        }
        assertArrayEquals(images[3].getRGB(0, 0, 13, 7, null, 0, 13), read(write(images[3], true)), "top-down");
        ImageReader reader = ReaderFactory.createReader(write(images[3], false));
        reader.setROI(0, new Rectangle(2, 3, 5, 2));
        // With a region set, getAsArray returns only the 5 x 2 block at (2, 3).
        assertArrayEquals(images[3].getRGB(2, 3, 5, 2, null, 0, 5), (int[]) reader.getAsArray(0, false), "region");
    }

    @Test
    void readsBitfieldsAndOtherHeaders() throws IOException {
        // 16 bit 5-6-5 bit fields after a 40-byte header
        int[] rgb565 = {0xF800, 0x07E0, 0x001F};
        // Rows are bottom-up: 0x001F is blue and 0xFFFF white in the bottom row, 0xF800 red and
        // 0x07E0 green in the top row, so the result reads R, G, B, white.
        assertArrayEquals(new int[]{R, G, B, 0xFFFFFFFF},
                read(bmp(40, 2, 2, 16, 3, rgb565, new byte[0], bytes(0x1F, 0, 0xFF, 0xFF, 0, 0xF8, 0xE0, 0x07))));
        // 32 bit without bit fields: blue, green, red, unused
        assertArrayEquals(new int[]{0xFF332211, 0xFF665544},
                read(bmp(40, 2, 1, 32, 0, null, new byte[0], bytes(0x11, 0x22, 0x33, 0, 0x44, 0x55, 0x66, 0))));
        // 32 bit, red in the low byte and alpha, masks inside a 124-byte header
        int[] rgba = {0xFF, 0xFF00, 0xFF0000, 0xFF000000};
        // Red is the low byte and alpha the high one, so 0x11 0x22 0x33 0x80 gives 0x80112233.
        assertArrayEquals(new int[]{0x80112233},
                read(bmp(124, 1, 1, 32, 3, rgba, new byte[0], bytes(0x11, 0x22, 0x33, 0x80))));
        // palette after a 124-byte header whose masks, as ImageMagick writes them, count for bit fields only
        byte[] indexed = bmp(124, 4, 1, 8, 0, new int[]{0xFF0000, 0xFF00, 0xFF, 0xFF000000}, PALETTE, bytes(3, 1, 0, 2));
        // Compression 0 with masks present: the pixels go through the palette, so 3, 1, 0, 2 read
        // as blue, red, black, green.
        assertArrayEquals(new int[]{B, R, K, G}, read(indexed));
        // Three channels: the alpha mask in the header adds no alpha to a palette image.
        assertEquals(3, ReaderFactory.createReader(indexed).getChannelCount(0));
        // OS/2 header: 3-byte palette entries after 12 header bytes
        assertArrayEquals(new int[]{R, G, G, R, G, G, R, R},
                read(bmp(12, 4, 2, 1, 0, null, bytes(0, 0xFF, 0, 0, 0, 0xFF), bytes(0x36, 0, 0, 0, 0x90, 0, 0, 0))));
    }

    @Test
    void decodesRle8AndRle4() throws IOException {
        // rows from the bottom: a run and an absolute run; a run then a delta (1, 1);
        // a pixel, a delta (1, 0) and a pixel; the end of the bitmap before the last row
        byte[] rle8 = bytes(3, 1, 0, 3, 2, 3, 1, 0, 0, 0,
                2, 2, 0, 2, 1, 1,
                1, 3, 0, 2, 1, 0, 1, 1, 0, 0,
                0, 1);
        // Bottom row: a run of three reds, then green, blue, red; the next row up: two greens; a
        // delta to column 3 of the row above, blue, a delta to column 5, red; the top row is never
        // reached and stays black.
        int[] pixels = {
                K, K, K, K, K, K,
                K, K, K, B, K, R,
                G, G, K, K, K, K,
                R, R, R, G, B, R};
        assertArrayEquals(pixels, read(bmp(40, 6, 4, 8, 1, null, PALETTE, rle8)));
        // the data ending early, without the end of the bitmap, reads as if it were there
        assertArrayEquals(pixels, read(bmp(40, 6, 4, 8, 1, null, PALETTE, Arrays.copyOf(rle8, rle8.length - 2))));
        // an input that fails in the pixel data: the image is not read, and the reader and the decoder return
        byte[] file = bmp(40, 6, 4, 8, 1, null, PALETTE, rle8);
        BmpReader failing = new BmpReader(new ByteArrayRandomAccessIO(file) {
            public int read() throws IOException {
                // Throws once the position is past 10 bytes before the end, which is inside the
                // RLE data.
                if (getFilePointer() > file.length - 10) {
                    throw new IOException();
                }
                return super.read();
            }

            public int read(byte[] b, int off, int len) throws IOException {
                if (getFilePointer() > file.length - 10) {
                    throw new IOException();
                }
                return super.read(b, off, len);
            }
        });
        // The preemptive timeout fails the test if the failed read blocks or loops, instead of
        // hanging it; getAsArray must give null.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertNull(failing.getAsArray(0, false)));
        // The decoder passes the IOException to its caller.
        assertThrows(IOException.class, () -> new BmpDecoder(failing).getTile(0, 0));
        // a run of alternating pixels; an absolute run then a delta (1, 1); a pixel; the end
        byte[] rle4 = bytes(5, 0x12, 0, 0,
                0, 3, 0x31, 0x20, 0, 2, 1, 1,
                1, 0x30, 0, 1);
        assertArrayEquals(new int[]{
                        K, K, K, K, K,
                        K, K, K, K, B,
                        B, R, G, K, K,
                        R, G, R, G, R},
                read(bmp(40, 5, 4, 4, 2, null, PALETTE, rle4)));
    }
}
