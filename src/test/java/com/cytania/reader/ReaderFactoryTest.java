/*
 * Tests ReaderFactory on a 3 by 2 binary PPM built in memory. One test opens the same bytes
 * through every source kind and expects a PPMReader of the right size; another expects null for
 * text, while a short stream is still taken as Targa by its header. The third drives an image
 * producer into a Recorder and checks that the size comes before pixels, the ARGB values, the
 * completion status, a region of interest, and the error status when data ends early.
 */
package com.cytania.reader;

import com.cytania.java.Rectangle;
import com.cytania.reader.ppm.PPMReader;
import com.cytania.reader.tga.TargaReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import static org.junit.jupiter.api.Assertions.*;

class ReaderFactoryTest {

    /** 3 x 2 P6: red, green, blue / black, grey, white */
    static final int[] PIXELS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xff000000, 0xff808080, 0xffffffff};

    /**
     * The header always says 2 rows, so ppm(1) gives one row of pixel data less than it announces.
     */
    static byte[] ppm(int rows) {
        byte[] head = "P6\n3 2\n255\n".getBytes();
        // Arrays.copyOf zero-fills 9 bytes per row after the header: 3 pixels of 3 bytes each.
        byte[] data = Arrays.copyOf(head, head.length + 9 * rows);
        for (int i = 0; i < 3 * rows; i++) {
            // Red, green and blue bytes come from the ARGB value: 0xffff0000 gives 0xff, 0x00,
            // 0x00.
            data[head.length + 3 * i] = (byte) (PIXELS[i] >> 16);
            data[head.length + 3 * i + 1] = (byte) (PIXELS[i] >> 8);
            data[head.length + 3 * i + 2] = (byte) PIXELS[i];
        }
        return data;
    }

    static File write(Path dir, String name, byte[] data) throws IOException {
        return Files.write(dir.resolve(name), data).toFile();
    }

    @Test
    void identifiesAndOpensPpmFromEachSource(@TempDir Path dir) throws IOException {
        byte[] data = ppm(2);
        File file = write(dir, "image.ppm", data);
        assertNotNull(ReaderFactory.identify(file));
        assertNotNull(ReaderFactory.identify(data));

        // Each entry goes through a different createReader overload, and all must give the same
        // reader type and size.
        ImageReader[] readers = {
                ReaderFactory.createReader(file),
                ReaderFactory.createReader(data),
                ReaderFactory.createReader(new ByteArrayInputStream(data)),
                ReaderFactory.createReader(file.toURI().toURL()),
                ReaderFactory.createReader(new IOParameterBlock().setSource(file))};
        for (ImageReader reader : readers) {
            assertInstanceOf(PPMReader.class, reader);
            assertEquals(3, reader.getWidth(0));
            assertEquals(2, reader.getHeight(0));
            reader.close();
        }
    }

    @Test
    void unknownContentGivesNoReader(@TempDir Path dir) throws IOException {
        // The text is 57 bytes, above the 50-byte short-stream case, and its .ppm name must not be
        // enough to get a reader.
        byte[] text = "plain text, not an image at all; plain text, not an image".getBytes();
        File file = write(dir, "notes.ppm", text);
        assertNull(ReaderFactory.identify(file));
        assertNull(ReaderFactory.createReader(file));
        assertNull(ReaderFactory.createReader(text));
        // streams under 50 bytes: none for text; a Targa without the 2.0 footer, by its header
        assertNull(ReaderFactory.createReader(new ByteArrayInputStream("short".getBytes())));
        // An 18-byte Targa header for uncompressed true colour (type 2), 1 by 1 pixel at 24 bits
        // with little-endian sizes, then one 3-byte pixel.
        byte[] tga = {0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 24, 0, 1, 2, 3};
        assertInstanceOf(TargaReader.class, ReaderFactory.createReader(new ByteArrayInputStream(tga)));
    }

    /** Records what a producer sends, as ARGB. */
    static class Recorder implements ImageConsumer {
        /**
         * A value of -1 left after production shows that the matching callback never came.
         */
        int width = -1, height = -1, status = -1;
        int[] argb;
        boolean pixelsBeforeHeader;

        public void setDimensions(int w, int h) {
            width = w;
            height = h;
            // argb exists only after setDimensions, so set can tell whether a pixel came before
            // the size.
            argb = new int[w * h];
        }

        public void setProperties(Hashtable props) {
        }

        public void setColorModel(ColorModel model) {
        }

        public void setHints(int hints) {
        }

        /**
         * Byte pixels are masked with 0xff so the colour model gets an index from 0 to 255.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scan) {
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    set(x + i, y + j, model.getRGB(pixels[off + j * scan + i] & 0xff));
                }
            }
        }

        public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scan) {
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    set(x + i, y + j, model.getRGB(pixels[off + j * scan + i]));
                }
            }
        }

        void set(int x, int y, int value) {
            if (argb == null) {
                pixelsBeforeHeader = true;
                return;
            }
            // Pixels are stored row by row: (2, 1) in a 3-wide image goes to index 5.
            argb[y * width + x] = value;
        }

        public void imageComplete(int status) {
            this.status = status;
        }
    }

    @Test
    void producerDeliversHeaderPixelsAndCompletion() throws IOException {
        ImageReader reader = ReaderFactory.createReader(ppm(2));
        Recorder all = new Recorder();
        reader.getProducer(0).startProduction(all);
        assertFalse(all.pixelsBeforeHeader);
        assertEquals(3, all.width);
        assertEquals(2, all.height);
        assertArrayEquals(PIXELS, all.argb);
        assertEquals(ImageConsumer.STATICIMAGEDONE, all.status);

        // a region of interest gives its size and its pixels only
        reader.setROI(0, new Rectangle(0, 1, 3, 1));
        // The region of interest is row 1 only, so the consumer must see a 3 by 1 image holding
        // PIXELS 3 to 5.
        Recorder row = new Recorder();
        reader.getProducer(0).startProduction(row);
        assertEquals(3, row.width);
        assertEquals(1, row.height);
        assertArrayEquals(Arrays.copyOfRange(PIXELS, 3, 6), row.argb);

        // data ending early: the consumer hears of the error
        Recorder cut = new Recorder();
        // This data announces 2 rows but holds 1, so production must end with IMAGEERROR, not a
        // done status.
        ReaderFactory.createReader(ppm(1)).getProducer(0).startProduction(cut);
        assertEquals(ImageConsumer.IMAGEERROR, cut.status);
    }
}
