/*
 * Builds PPM, Targa and GIF files in memory, records the ARGB value each pixel should decode to,
 * and compares that with the pixels a PixelGrabber pulls from the reader's image producer. PPM
 * covers all six kinds plus maximum values 15 and 65535. Targa covers mapped, true-colour and grey
 * pixels, raw and RLE data, both row orders, and files with and without an extension area. The GIF
 * has three pages that test interlacing, transparency, a low colour resolution and a trailing
 * comment. assertRoi checks that a region gives the matching part of the whole image and that
 * clearing the region restores all of it.
 */
package com.cytania.reader;

import com.cytania.reader.gif.GIFReader;
import com.cytania.reader.ppm.PPMReader;
import com.cytania.reader.tga.TargaReader;
import org.junit.jupiter.api.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * PPM, Targa and GIF images made here, read through ReaderFactory and checked pixel by pixel.
 */
class PpmTgaGifReaderTest {

    /** 11 pixels wide: a P4 row is not a whole number of bytes. */
    static final int W = 11, H = 5;

    static int[] grab(ImageReader reader, int page) throws Exception {
        int w = reader.getWidth(page), h = reader.getHeight(page);
        int[] argb = new int[w * h];
        PixelGrabber pg = new PixelGrabber(reader.getProducer(page), 0, 0, w, h, argb, 0, w);
        // grabPixels returns false if the producer has not delivered the whole image within 5000
        // ms, so a stalled reader fails the test instead of leaving a half-filled array.
        assertTrue(pg.grabPixels(5000));
        return argb;
    }

    /** The region (1, 2, 4, 3) read through setROI must equal that part of the whole image, and a null region all of it. */
    static void assertRoi(ImageReader reader, int page, int[] whole, int w) throws Exception {
        // The region starts at x 1, y 2, so pixel (x, y) of the part is pixel (x + 1, y + 2) of
        // the whole image.
        reader.setROI(page, new com.cytania.java.Rectangle(1, 2, 4, 3));
        int[] part = new int[4 * 3];
        assertTrue(new PixelGrabber(reader.getProducer(page), 0, 0, 4, 3, part, 0, 4).grabPixels(5000));
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                assertEquals(whole[(y + 2) * w + x + 1], part[y * 4 + x], "region pixel " + x + "," + y);
            }
        }
        // no region again (as Cytania.readImage sets it): the whole image
        reader.setROI(page, null);
        assertArrayEquals(whole, grab(reader, page));
    }

    static int[] read(byte[] file, Class<?> type) throws Exception {
        ImageReader reader = ReaderFactory.createReader(file);
        assertNotNull(reader);
        // The exact class is required, so a file that another reader could take is also caught.
        assertEquals(type, reader.getClass());
        assertEquals(W, reader.getWidth(0));
        assertEquals(H, reader.getHeight(0));
        return grab(reader, 0);
    }

    static int grey(int x, int y) {
        // A grey level for each pixel, such as (10, 4): 230 + 160 = 390, masked to 134.
        return (x * 23 + y * 40) & 0xff;
    }

    static int rgb(int x, int y) {
        // Red is the grey level, green 255 - 20x (at least 55 for x up to 10) and blue 50y (at
        // most 200), so each channel fits a byte without masking.
        return grey(x, y) << 16 | (255 - x * 20) << 8 | y * 50;
    }

    // ---------------------------------------------------------------- PPM

    @Test
    void ppmAsciiAndBinary() throws Exception {
        // The headers mix line breaks, a space-only header and comment lines in different places,
        // so the header parser has to handle all of them.
        StringBuffer p1 = new StringBuffer("P1\n# bits\n" + W + " " + H + "\n");
        StringBuffer p2 = new StringBuffer("P2 " + W + " " + H + " 255\n");
        StringBuffer p3 = new StringBuffer("P3\n" + W + " " + H + "\n# rgb\n255\n");
        StringBuffer p2max15 = new StringBuffer("P2 " + W + " " + H + " 15\n");
        ByteArrayOutputStream p4 = new ByteArrayOutputStream(), p5 = new ByteArrayOutputStream(), p6 = new ByteArrayOutputStream();
        p4.writeBytes(("P4\n" + W + " " + H + "\n").getBytes());
        p5.writeBytes(("P5\n" + W + " " + H + "\n255\n").getBytes());
        p6.writeBytes(("P6\n" + W + " " + H + "\n255\n").getBytes());
        ByteArrayOutputStream p6max65535 = new ByteArrayOutputStream();
        p6max65535.writeBytes(("P6\n" + W + " " + H + "\n65535\n").getBytes());
        int[] bw = new int[W * H], g = new int[W * H], c = new int[W * H], g15 = new int[W * H];
        for (int y = 0; y < H; y++) {
            int bits = 0;
            for (int x = 0; x < W; x++) {
                // Every third diagonal is black; in P1 and P4 a 1 bit means black.
                int black = (x + y) % 3 == 0 ? 1 : 0;
                bw[y * W + x] = black == 1 ? 0xff000000 : 0xffffffff;
                g[y * W + x] = 0xff000000 | grey(x, y) * 0x010101;
                c[y * W + x] = 0xff000000 | rgb(x, y);
                // A line break after every fourth value, so lines of text do not match image rows.
                p1.append(black).append(x % 4 == 3 ? "\n" : " ");
                p2.append(grey(x, y)).append(' ');
                // A maximum of 15 stores grey >> 4, and the expected value scales it back by 17:
                // grey 134 gives 8, then 136.
                g15[y * W + x] = 0xff000000 | (grey(x, y) >> 4) * 17 * 0x010101;
                p2max15.append(grey(x, y) >> 4).append(' ');
                // Channels are separated by a space, two spaces and a line break in turn.
                p3.append(rgb(x, y) >> 16).append(' ').append(rgb(x, y) >> 8 & 0xff).append("  ").append(rgb(x, y) & 0xff).append('\n');
                // P4 packs the most significant bit first; at 11 pixels the row ends in a part
                // byte, which is written at x == W - 1, so each row takes 2 bytes and the trailing
                // bits are 0.
                bits |= black << (7 - x % 8);
                if (x % 8 == 7 || x == W - 1) {
                    p4.write(bits);
                    bits = 0;
                }
                p5.write(grey(x, y));
                // write keeps only the low byte, so these three calls give red, green and blue.
                p6.write(rgb(x, y) >> 16);
                p6.write(rgb(x, y) >> 8);
                p6.write(rgb(x, y));
                for (int shift = 16; shift >= 0; shift -= 8) {
                    // Each channel is written as two equal bytes, so the 16-bit sample is v x 257,
                    // which scales back to exactly v at 8 bits; this is why the expected pixels
                    // are the same as for P6.
                    p6max65535.write(rgb(x, y) >> shift);
                    p6max65535.write(rgb(x, y) >> shift);
                }
            }
        }
        assertArrayEquals(bw, read(p1.toString().getBytes(), PPMReader.class), "P1");
        assertArrayEquals(g, read(p2.toString().getBytes(), PPMReader.class), "P2");
        assertArrayEquals(c, read(p3.toString().getBytes(), PPMReader.class), "P3");
        assertArrayEquals(bw, read(p4.toByteArray(), PPMReader.class), "P4");
        assertArrayEquals(g, read(p5.toByteArray(), PPMReader.class), "P5");
        assertArrayEquals(c, read(p6.toByteArray(), PPMReader.class), "P6");
        // The expected values are the 4-bit samples scaled back to 8 bits.
        assertArrayEquals(g15, read(p2max15.toString().getBytes(), PPMReader.class), "P2, maximum 15");
        assertArrayEquals(c, read(p6max65535.toByteArray(), PPMReader.class), "P6, maximum 65535");
    }

    // ---------------------------------------------------------------- TGA

    /**
     * Builds a TGA 2.0 file of the test pattern.
     *
     * @param type 1/9 colour-mapped (1: 24-bit map from index 3, 9: 15-bit map), 2/10 true colour, 3/11 grey (9-11: RLE)
     * @param bits bits per pixel
     * @param topDown origin at the top left instead of the bottom left
     * @param expected receives the ARGB values the file holds
     */
    static byte[] targa(int type, int bits, boolean topDown, boolean extension, int[] expected) {
        // Header fields in order: ID length, colour map type, image type, first map index, map
        // length, map entry bits, x and y origin, width, height, pixel depth and descriptor;
        // 16-bit values are little-endian.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bpp = bits / 8;
        // Types 1 and 9 share the low bits 001, so both have a colour map.
        boolean mapped = (type & 7) == 1;
        // In type 1 the map starts at index 3, so a pixel stores first + i; type 9 uses 15-bit map
        // entries.
        int first = type == 1 ? 3 : 0, mapBits = type == 9 ? 15 : 24;
        int[] map = {0xff102030, 0xff405060, 0xff7f8f9f, 0xffa0b0c0, 0xffffffff, 0xff000000};
        byte[] id = {'i', 'd'};
        out.write(id.length);
        out.write(mapped ? 1 : 0);
        out.write(type);
        writeShort(out, first);
        writeShort(out, mapped ? map.length : 0);
        out.write(mapped ? mapBits : 0);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, W);
        writeShort(out, H);
        out.write(bits);
        // 0x20 puts the origin at the top left; the low bits give the alpha bits per pixel, 8 at
        // 32 bits and 1 at 16 bits.
        out.write((topDown ? 0x20 : 0) | (bits == 32 ? 8 : bits == 16 ? 1 : 0));
        out.writeBytes(id);
        if (mapped) {
            for (int m : map) {
                if (mapBits == 15) {
                    // The top 5 bits of each channel, red highest: 0xff102030 gives 2 << 10 | 4 <<
                    // 5 | 6 = 2182.
                    writeShort(out, (m >> 19 & 0x1f) << 10 | (m >> 11 & 0x1f) << 5 | (m >> 3 & 0x1f));
                } else {
                    // 24-bit entries are stored blue, green, red, taken from the low byte upwards.
                    out.write(m);
                    out.write(m >> 8);
                    out.write(m >> 16);
                }
            }
        }
        // the pixels in file order, bpp bytes each
        byte[][] pixels = new byte[W * H][];
        for (int r = 0; r < H; r++) {
            // r counts rows in file order; in a bottom-up file the first file row is the last
            // image row.
            int y = topDown ? r : H - 1 - r;
            for (int x = 0; x < W; x++) {
                // runs of three equal pixels and one odd pixel for RLE
                boolean odd = x == 4 && y == 2;
                // x / 3 * 3 gives the same colour to x 0-2, 3-5, 6-8 and 9-10, which makes runs
                // for RLE; pixel (4, 2) breaks its run with a different colour and alpha 0x40.
                int v = odd ? 0x123456 : rgb(x / 3 * 3, y), a = odd ? 0x40 : 0xff;
                byte[] p = new byte[bpp];
                int e;
                if (mapped) {
                    // Map indices (x / 3 + y) % 5 lie in 0 to 4, and the odd pixel takes entry 5,
                    // which is black.
                    int i = odd ? 5 : (x / 3 + y) % 5;
                    p[0] = (byte) (first + i);
                    // A 15-bit map entry keeps only the top 5 bits of each channel, so the
                    // expected colour has its low 3 bits cleared.
                    e = mapBits == 15 ? 0xff000000 | map[i] & 0xf8f8f8 : map[i];
                } else if (bits == 8) {
                    p[0] = (byte) v;
                    // An 8-bit grey pixel stores the low byte of v, its blue, as the grey level.
                    e = 0xff000000 | (v & 0xff) * 0x010101;
                } else if (bits == 16) {
                    // Bit 15 is the one-bit alpha: set for opaque pixels, clear for the odd pixel,
                    // which is then expected as fully transparent.
                    int s = (a == 0xff ? 0x8000 : 0) | (v >> 19 & 0x1f) << 10 | (v >> 11 & 0x1f) << 5 | (v >> 3 & 0x1f);
                    p[0] = (byte) s;
                    p[1] = (byte) (s >> 8);
                    e = (a == 0xff ? 0xff000000 : 0) | v & 0xf8f8f8;
                } else {
                    for (int i = 0; i < bpp; i++) {
                        // Bytes are little-endian, blue first; 24 bits drop the alpha byte, so
                        // those pixels are expected opaque.
                        p[i] = (byte) ((a << 24 | v) >> (8 * i));
                    }
                    e = (bits == 32 ? a << 24 : 0xff000000) | v;
                }
                pixels[r * W + x] = p;
                expected[y * W + x] = e;
            }
        }
        // Types below 9 store the pixels raw.
        if (type < 9) {
            for (byte[] p : pixels) {
                out.writeBytes(p);
            }
        } else {
            // run packets for equal pixels, raw packets for the rest; packets may cross rows
            for (int i = 0; i < pixels.length; ) {
                int n = 1;
                // A run packet grows while the next pixel equals the first one, up to 128 pixels.
                while (i + n < pixels.length && n < 128 && java.util.Arrays.equals(pixels[i], pixels[i + n])) {
                    n++;
                }
                if (n > 1) {
                    // A run header is 0x80 | (count - 1) followed by a single pixel: three equal
                    // pixels give 0x82.
                    out.write(0x80 | (n - 1));
                    out.writeBytes(pixels[i]);
                } else {
                    // A raw packet grows until the next pixel equals the last one it holds, up to
                    // 128; its header is count - 1, followed by every pixel.
                    while (i + n < pixels.length && n < 128 && !java.util.Arrays.equals(pixels[i + n - 1], pixels[i + n])) {
                        n++;
                    }
                    out.write(n - 1);
                    for (int k = 0; k < n; k++) {
                        out.writeBytes(pixels[i + k]);
                    }
                }
                i += n;
            }
        }
        int extensionOffset = 0;
        if (extension) {
            extensionOffset = out.size();
            // The extension area starts with its own size, 495, which is these 2 bytes plus the
            // 493 zero bytes after them.
            writeShort(out, 495);
            out.writeBytes(new byte[493]);
        }
        // The footer is the extension offset (two shorts make a little-endian 32-bit value, 0 if
        // there is none), a zero developer-directory offset, and the signature with its NUL.
        writeShort(out, extensionOffset);
        writeShort(out, 0);
        out.writeBytes(new byte[4]);
        out.writeBytes("TRUEVISION-XFILE.\0".getBytes());
        return out.toByteArray();
    }

    /**
     * Little-endian 16 bits, low byte first; write drops the higher bits.
     */
    static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    @Test
    void targaRawAndRle() throws Exception {
        // Only type 2 files get an extension area, so that case is read both with and without one.
        int[][] cases = {
                // type, bits, top-down
                {1, 8, 0}, {9, 8, 1},
                {3, 8, 0}, {2, 16, 0}, {2, 24, 1}, {2, 32, 0},
                {10, 24, 0},
        };
        for (int[] c : cases) {
            int[] expected = new int[W * H];
            byte[] file = targa(c[0], c[1], c[2] == 1, c[0] == 2, expected);
            assertArrayEquals(expected, read(file, TargaReader.class), "type " + c[0] + ", " + c[1] + " bits, top-down " + c[2]);
            // A new reader checks the region path, so the full read above cannot affect it.
            assertRoi(ReaderFactory.createReader(file), 0, expected, W);
        }
    }

    // ---------------------------------------------------------------- GIF

    @Test
    void gifPagesInterlacedTransparent() throws Exception {
        int w = 13, h = 11;
        // page 0: 256 colours, not interlaced; page 1: 16 colours, interlaced, index 5 transparent;
        // page 2: 2 x 2, interlaced (passes that start below the image, a data block under 4 bytes)
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        for (int i = 0; i < 256; i++) {
            r[i] = (byte) i;
            g[i] = (byte) (255 - i);
            b[i] = (byte) (i * 7);
        }
        BufferedImage[] pages = {
                new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b)),
                new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, r, g, b, 5)),
                new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, r, g, b))
        };
        // Page 2 has only pixel (1, 1) set to index 1; all the others are 0.
        pages[2].getRaster().setSample(1, 1, 0, 1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The sum is masked as a whole, because & binds less tightly than + in Java.
                pages[0].getRaster().setSample(x, y, 0, x * 11 + y * 17 & 0xff);
                pages[1].getRaster().setSample(x, y, 0, (x + 2 * y) % 16);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            for (int p = 0; p < pages.length; p++) {
                ImageWriteParam param = writer.getDefaultWriteParam();
                // Default progressive mode makes the GIF writer interlace pages 1 and 2.
                param.setProgressiveMode(p > 0 ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
                IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(pages[p]), param);
                writer.writeToSequence(new IIOImage(pages[p], null, meta), param);
            }
            writer.endWriteSequence();
        }
        byte[] gif = bytes.toByteArray();
        // a colour resolution of 1 bit, below the 8 bits of the global table that page 0 uses
        gif[10] &= 0x8f;
        // a comment after the last image
        gif = java.util.Arrays.copyOf(gif, gif.length + 7);
        // The copy starts 8 bytes from the new end, so it overwrites the old trailer 0x3b with a
        // comment extension (0x21 0xfe), one 2-byte sub-block, a 0 terminator and a new trailer.
        System.arraycopy(new byte[]{0x21, (byte) 0xfe, 2, 'h', 'i', 0, 0x3b}, 0, gif, gif.length - 8, 7);
        ImageReader reader = ReaderFactory.createReader(gif);
        assertTrue(reader instanceof GIFReader);
        assertEquals(3, reader.getImageCount());
        // Page 1 was written with index 5 transparent.
        assertTrue(((GIFReader) reader).getPage(1).useTransparentColor());
        for (int p = 0; p < pages.length; p++) {
            w = pages[p].getWidth();
            h = pages[p].getHeight();
            assertEquals(w, reader.getWidth(p));
            assertEquals(h, reader.getHeight(p));
            assertArrayEquals(pages[p].getRGB(0, 0, w, h, null, 0, w), grab(reader, p), "page " + p);
            // red, green and blue, and all the channels that the reader reports
            for (int channels : new int[]{7, reader.getAvailableChannels(p)}) {
                int[] rgb = new int[w * h];
                assertTrue(new PixelGrabber(reader.getProducer(p, channels), 0, 0, w, h, rgb, 0, w).grabPixels(5000));
                assertArrayEquals(pages[p].getRGB(0, 0, w, h, null, 0, w), rgb, "page " + p + ", channels " + channels);
            }
        }
        // The region is checked on the interlaced, transparent page, which is 13 pixels wide.
        assertRoi(reader, 1, pages[1].getRGB(0, 0, 13, 11, null, 0, 13), 13);
    }
}
