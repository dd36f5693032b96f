/*
 * Tests the PSD reader on RGB, greyscale, CMYK and indexed files that PsdBuilder writes in memory,
 * each raw and with PackBits. It checks composite and layer pixels, single channels, regions of
 * interest, layer metadata and resolution, and that layer data is written back byte for byte. Each
 * channel plane comes from a seed, so an expected pixel can be computed again from the same seeds.
 * read pulls ARGB pixels from a producer, and check compares them with an expected function of x
 * and y.
 */
package com.cytania.reader.ps6;

import com.cytania.java.Rectangle;
import com.cytania.reader.FileInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.ps6.obj.Patterns;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.jupiter.api.Test;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import static org.junit.jupiter.api.Assertions.*;

class PSDReaderTest {
    /**
     * The canvas is 6 x 4, small enough to check every pixel.
     */
    static final int W = 6, H = 4;

    /** A run of three, then literals, so PackBits rows hold both packet kinds. */
    static byte[] plane(int seed, int w, int h) {
        // For example, seed 10 at x 4, y 1 gives 10 + 52 + 11 = 73; sums above 255 wrap when cast
        // to byte.
        byte[] p = new byte[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                p[y * w + x] = (byte) (seed + (x < 3 ? 0 : x * 13) + y * 11);
        return p;
    }

    static int s(byte[] plane, int w, int x, int y) {
        // The mask undoes Java's signed bytes, so seed 200 gives 200 and not -56.
        return plane[y * w + x] & 0xff;
    }

    static byte[][] planes(int w, int h, int... seeds) {
        // Each seed gives one plane of the same size, so the seed count is the channel count.
        byte[][] p = new byte[seeds.length][];
        for (int i = 0; i < seeds.length; i++) p[i] = plane(seeds[i], w, h);
        return p;
    }

    /** Pixels of the producer, ARGB, in its dimensions. */
    static int[] read(ImageProducer producer) {
        // These are one-element arrays because the anonymous consumer cannot assign captured
        // locals; read returns right after startProduction, so it expects all pixels to arrive
        // within that call.
        int[][] result = new int[1][];
        // This holds the width from setDimensions, which must arrive before setPixels, or
        // result[0] is still null.
        int[] size = new int[1];
        producer.startProduction(new ImageConsumer() {
            public void setDimensions(int w, int h) {
                size[0] = w;
                result[0] = new int[w * h];
            }

            public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scan) {
                for (int j = 0; j < h; j++)
                    for (int i = 0; i < w; i++)
                        result[0][(y + j) * size[0] + x + i] = model.getRGB(pixels[off + j * scan + i]);
            }

            public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scan) {
                // Byte pixel deliveries fail the test: the reader must send int pixels.
                fail();
            }

            public void setProperties(Hashtable<?, ?> props) {
            }

            public void setColorModel(ColorModel model) {
            }

            public void setHints(int hints) {
            }

            public void imageComplete(int status) {
                // STATICIMAGEDONE is inherited from ImageConsumer; any other status, such as an
                // error, fails.
                assertEquals(STATICIMAGEDONE, status);
            }
        });
        return result[0];
    }

    interface Pixel {
        int argb(int x, int y);
    }

    static void check(int[] pixels, int w, int h, Pixel expected) {
        // The length is checked first, so a wrong size fails before any pixel index can overflow.
        assertEquals(w * h, pixels.length);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                assertEquals(Integer.toHexString(expected.argb(x, y)), Integer.toHexString(pixels[y * w + x]),
                        "pixel " + x + "," + y);
    }

    /** Layer 0 covers the image, layer 1 (hidden, 50%, multiply, with a user mask) is 3 x 2 at left 2, top 1. */
    static byte[] rgb(int compression) throws Exception {
        // Mode 3 is RGB, with three composite planes and no transparency plane.
        PsdBuilder b = new PsdBuilder(3, W, H, compression);
        b.composite = planes(W, H, 10, 80, 150);
        // Channel id -1 is transparency, so the plane of seed 200 becomes the alpha of layer 0.
        b.layer(0, 0, H, W, new int[]{0, 1, 2, -1}, planes(W, H, 20, 90, 160, 200), 255, false, "Base", "norm");
        // Five planes: transparency 128, red 30, green 100, blue 170 and the mask 5 with id -2.
        b.layer(1, 2, 2, 3, new int[]{-1, 0, 1, 2, -2}, planes(3, 2, 128, 30, 100, 170, 5), 128, true, "Top", "mul ");
        return b.build();
    }

    @Test
    void rgbCompositeLayersAndRoi() throws Exception {
        for (int compression = 0; compression < 2; compression++) {
            ImageReader reader = ReaderFactory.createReader(rgb(compression));
            assertInstanceOf(PSDReader.class, reader);
            // Layers come first, at 0 and 1, and the composite last, at 2.
            assertEquals(3, reader.getImageCount());
            byte[][] c = planes(W, H, 10, 80, 150);
            check(read(reader.getProducer(2)), W, H,
                    (x, y) -> 0xff000000 | s(c[0], W, x, y) << 16 | s(c[1], W, x, y) << 8 | s(c[2], W, x, y));
            byte[][] l0 = planes(W, H, 20, 90, 160, 200);
            check(read(reader.getProducer(0)), W, H, (x, y) ->
                    s(l0[3], W, x, y) << 24 | s(l0[0], W, x, y) << 16 | s(l0[1], W, x, y) << 8 | s(l0[2], W, x, y));
            // The mask plane of seed 5 is left out, since the expected pixels use only
            // transparency and colour.
            byte[][] l1 = planes(3, 2, 128, 30, 100, 170);
            // Layer 1 is read at its own 3 x 2 size, and hidden and 128 opacity leave its pixels
            // unchanged.
            Pixel top = (x, y) -> s(l1[0], 3, x, y) << 24 | s(l1[1], 3, x, y) << 16 | s(l1[2], 3, x, y) << 8
                    | s(l1[3], 3, x, y);
            assertEquals(3, reader.getWidth(1));
            assertEquals(2, reader.getHeight(1));
            check(read(reader.getProducer(1)), 3, 2, top);
            // one channel: green of the composite, as grey
            check(read(reader.getProducer(2, 2)), W, H, (x, y) -> 0xff000000 | s(c[1], W, x, y) * 0x10101);
            // green set on the producers of the composite and of layer 0; layer 0 read row by row as raw data
            for (int i = 2; i >= 0; i -= 2) {
                // The loop visits the composite (2) and then layer 0, skipping layer 1;
                // setChannelToRead(1) picks green, the plane that getProducer(2, 2) reached with
                // 2.
                ImageProducerAdapter green = ((PSDReader) reader).getProducer0(i);
                green.setChannelToRead(1);
                byte[] plane = i == 2 ? c[1] : l0[1];
                check(read(green), W, H, (x, y) -> 0xff000000 | s(plane, W, x, y) * 0x10101);
            }
            if (compression == 0) {
                // Run only for raw data, it must give the same ARGB as getProducer(0).
                check(read(new LayerImageProducer((PSDReader) reader, 0)), W, H, (x, y) ->
                        s(l0[3], W, x, y) << 24 | s(l0[0], W, x, y) << 16 | s(l0[1], W, x, y) << 8 | s(l0[2], W, x, y));
            }

            // The rectangle is x, y, width, height: output (0, 0) is composite pixel (1, 2), and
            // the result is 4 x 2.
            reader.setROI(2, new Rectangle(1, 2, 4, 2));
            check(read(reader.getProducer(2)), 4, 2, (x, y) ->
                    0xff000000 | s(c[0], W, x + 1, y + 2) << 16 | s(c[1], W, x + 1, y + 2) << 8 | s(c[2], W, x + 1, y + 2));
            // A layer ROI is in layer coordinates: output (0, 0) is layer pixel (1, 1), not canvas
            // pixel (3, 2).
            reader.setROI(1, new Rectangle(1, 1, 2, 1));
            check(read(reader.getProducer(1)), 2, 1, (x, y) -> top.argb(x + 1, y + 1));
        }
    }

    @Test
    void greyCmykAndIndexed() throws Exception {
        for (int compression = 0; compression < 2; compression++) {
            // Mode 1 is greyscale: plane 40 is grey, plane 70 transparency.
            PsdBuilder b = new PsdBuilder(1, W, H, compression);
            b.composite = planes(W, H, 40, 70);
            b.blendingRanges = false; // as ImageMagick writes them
            // The layer is 4 wide and 3 high at left 1, top 1, with transparency seed 250 and grey
            // seed 60.
            b.layer(1, 1, 3, 4, new int[]{-1, 0}, planes(4, 3, 250, 60), 255, false, "Grey", "norm");
            ImageReader reader = ReaderFactory.createReader(b.build());
            byte[] g = plane(40, W, H);
            // The composite reads opaque, so its second plane is not applied as alpha.
            check(read(reader.getProducer(1)), W, H, (x, y) -> 0xff000000 | s(g, W, x, y) * 0x10101);
            // the transparency of a grey composite is its second plane
            byte[] a = plane(70, W, H);
            check(read(reader.getProducer(1, 0x100000)), W, H, (x, y) -> 0xff000000 | s(a, W, x, y) * 0x10101);
            byte[][] l = planes(4, 3, 250, 60);
            // Alpha takes the top byte and grey is copied into red, green and blue by 0x10101.
            check(read(reader.getProducer(0)), 4, 3, (x, y) -> s(l[0], 4, x, y) << 24 | s(l[1], 4, x, y) * 0x10101);

            // CMYK as stored (inverted): red = K - C ink, clamped
            b = new PsdBuilder(4, W, H, compression);
            b.composite = planes(W, H, 200, 180, 160, 240);
            b.layer(0, 0, 2, 2, new int[]{-1, 0, 1, 2, 3}, planes(2, 2, 255, 220, 230, 240, 250), 255, false, "C", "norm");
            reader = ReaderFactory.createReader(b.build());
            byte[][] c = planes(W, H, 200, 180, 160, 240);
            check(read(reader.getProducer(1)), W, H, (x, y) -> {
                // At (0, 0), K 240 and C 200 give red 240 - 255 + 200 = 185, then green 165 and
                // blue 145: 0xffb9a591.
                int k = s(c[3], W, x, y);
                int r = Math.max(0, k - 255 + s(c[0], W, x, y)), gr = Math.max(0, k - 255 + s(c[1], W, x, y));
                return 0xff000000 | r << 16 | gr << 8 | Math.max(0, k - 255 + s(c[2], W, x, y));
            });
            // channel 120: the four channels as stored, the fourth in the top byte
            check(read(reader.getProducer(1, 120)), W, H, (x, y) ->
                    s(c[3], W, x, y) << 24 | s(c[0], W, x, y) << 16 | s(c[1], W, x, y) << 8 | s(c[2], W, x, y));
            byte[][] lc = planes(2, 2, 255, 220, 230, 240, 250);
            // The layer's transparency plane (lc[0]) is not in the result: K takes the top byte,
            // then C, M and Y.
            check(read(reader.getProducer(0, 120)), 2, 2, (x, y) ->
                    s(lc[4], 2, x, y) << 24 | s(lc[1], 2, x, y) << 16 | s(lc[2], 2, x, y) << 8 | s(lc[3], 2, x, y));
        }
        // indexed: the channels of palette entry 1 are those of its colour
        PsdBuilder b = new PsdBuilder(2, W, H, 0);
        b.composite = planes(W, H, 30);
        // There are 768 bytes of 256 reds, greens and blues, so 1, 257 and 513 are the three
        // components of entry 1.
        b.colorModeData = new byte[768];
        b.colorModeData[1] = 0x11;
        b.colorModeData[257] = 0x22;
        b.colorModeData[513] = 0x33;
        ColorTable table = ReaderFactory.createReader(b.build()).getColorInfo(0).getColorTable();
        // Entry 1 comes back opaque, with alpha 0xff in the top byte.
        assertEquals(0xff112233, table.getRGB(1));
        assertArrayEquals(new int[]{0x11, 0x22, 0x33}, new int[]{table.getRed(1), table.getGreen(1), table.getBlue(1)});
    }

    @Test
    void fileInfoAndResolution() throws Exception {
        PSDReader reader = (PSDReader) ReaderFactory.createReader(rgb(1));
        FileInfo info = reader.getFileInfo();
        // FileInfo counts 2 images where the reader had 3: image 0 holds both layers, and image 1
        // is the composite.
        assertEquals(2, info.getImageCount());
        assertEquals(2, info.getLayerCount(0));
        LayerInfo base = info.getLayerInfo(0, 0);
        LayerInfo top = info.getLayerInfo(0, 1);
        assertEquals("Base", base.getName());
        assertTrue(base.isVisible());
        assertEquals(W, base.getWidth());
        assertEquals("Top", top.getName());
        assertFalse(top.isVisible());
        assertEquals(128, top.getOpacity());
        assertEquals("mul ", top.getBlendMode());
        // Bottom and right are edges, not sizes: 1 + 2 = 3 and 2 + 3 = 5.
        assertArrayEquals(new int[]{1, 2, 3, 5}, new int[]{top.getTop(), top.getLeft(), top.getBottom(), top.getRight()});
        assertEquals(W, info.getLayerInfo(1, 0).getWidth());
        // a layer without a name
        PsdBuilder b = new PsdBuilder(1, W, H, 0);
        b.composite = planes(W, H, 40);
        // An empty name is written as a length byte of 0 and three padding bytes.
        b.layer(0, 0, H, W, new int[]{0}, planes(W, H, 90), 255, false, "", "norm");
        assertEquals("", ((PSDReader) ReaderFactory.createReader(b.build())).getFileInfo().getLayerInfo(0, 0).getName());

        // PsdBuilder writes 72 and 150 as 16.16 fixed point in resource 1005; a layer (0) and the
        // composite (2) both report them.
        assertEquals(72, reader.getXResolution(0).result());
        assertEquals(150, reader.getYResolution(2).result());
    }

    /** Layer data read and written back unchanged: blending ranges of length 0, a pattern with a name byte past ASCII */
    @Test
    void layerDataWrittenBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These are four zero bytes, a blending ranges length of 0 with no ranges after it.
        new LayerBlendingRangesData(new UIOStreamBuilder(new byte[4]).create()).write(new DataOutputStream(out));
        assertArrayEquals(new byte[4], out.toByteArray());

        byte[] patterns = {'8', 'B', 'I', 'M', 'P', 'a', 't', 't', 0, 0, 0, 23,
                0, 0, 0, 23, 0, 0, 0, 1, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 1, (byte) 0xE4, 7, 8};
        // The reset keeps the blending ranges bytes out of the pattern comparison.
        out.reset();
        new Patterns(new UIOStreamBuilder(patterns).create()).write(new DataOutputStream(out));
        // Every byte must survive reading and writing, including the one above 0x7F.
        assertArrayEquals(patterns, out.toByteArray());
    }
}
