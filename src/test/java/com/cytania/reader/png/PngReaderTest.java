/*
 * Checks that the PNG reader decodes images written by the javax.imageio PNG writer to the same
 * ARGB pixels that ImageIO itself decodes from those bytes. image builds a seeded random picture
 * for a colour type and depth, and write encodes it. insert and chunk splice extra chunks in after
 * IHDR, and expected computes the reference pixels. Each test compares them with what grab draws
 * from the reader's producer. Further tests cover region reads, progress listeners, the
 * interlacer's shorter pass schemes, parsing of metadata chunks and CRC checking when reading in
 * strict mode.
 */
package com.cytania.reader.png;

import com.cytania.java.Rectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ProgressEvent;
import com.cytania.reader.ProgressListener;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.reader.png.chunk.bKGDchunk;
import com.cytania.reader.png.chunk.iCCPchunk;
import com.cytania.reader.png.chunk.iTXtchunk;
import com.cytania.reader.png.chunk.sPLTchunk;
import com.cytania.reader.png.chunk.tEXtchunk;
import com.cytania.reader.png.chunk.zTXtchunk;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static com.cytania.reader.raw.RawReaderTest.grab;
import static com.cytania.uio.io.StreamsTest.concat;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PngReaderTest {
    /**
     * 13 is not a multiple of 8, so at depths below 8 each row ends in a partly used byte.
     */
    static final int W = 13, H = 11;

    /**
     * JUnit injects a fresh directory here, because strict mode is reached through a file.
     */
    @TempDir
    File dir;

    /** colour type, bit depth, tRNS data for grey/RGB (null: none) */
    static List<Object[]> cases() {
        List<Object[]> cases = new ArrayList<Object[]>();
        // Indexed by PNG colour type 0 to 6; types 1 and 5 do not exist, so their empty arrays add
        // no cases.
        int[][] depths = {{1, 2, 4, 8, 16}, {}, {8, 16}, {1, 2, 4, 8}, {8, 16}, {}, {8, 16}};
        for (int type = 0; type < depths.length; type++) {
            for (int d = 0; d < depths[type].length; d++) {
                for (int interlaced = 0; interlaced < 2; interlaced++) {
                    // Without tRNS this gives (5 + 0 + 2 + 4 + 2 + 0 + 2) depths times 2 interlace
                    // modes, that is 30 cases.
                    cases.add(new Object[]{type, depths[type][d], interlaced == 1, null});
                }
            }
        }
        // A grey tRNS is one 2-byte sample and an RGB tRNS is three. The value 7 (0x0707 at 16
        // bits) matches the fixed sample image writes where (x + y) % 4 == 0, so those pixels turn
        // transparent.
        cases.add(new Object[]{0, 8, false, new byte[]{0, 7}});
        cases.add(new Object[]{0, 16, true, new byte[]{7, 7}});
        cases.add(new Object[]{2, 16, true, new byte[]{7, 7, 7, 7, 7, 7}});
        return cases;
    }

    /**
     * Each colour type and bit depth, interlaced and not, with tRNS (palette alpha, a grey or RGB value),
     * read from a file in strict mode (chunk CRCs checked), pixels as javax.imageio decodes them.
     */
    @ParameterizedTest
    @MethodSource("cases")
    void readsEachColourTypeLikeImageIO(int type, int depth, boolean interlaced, byte[] trns) throws Exception {
        byte[] png = write(image(type, depth), interlaced);
        if (trns != null) {
            png = insert(png, "tRNS", trns);
        }
        File file = new File(dir, "t.png");
        Files.write(file.toPath(), png);
        PngReader reader = (PngReader) ReaderFactory.createReader(file, true);
        assertEquals(type, reader.getColorType());
        assertEquals(depth, reader.getBitsPerSample(0)[0]);
        assertEquals(interlaced ? 1 : 0, reader.getInterlaceMethod());
        assertArrayEquals(expected(png, 0, 0, W, H), grab(reader.getProducer(0), W, H));
    }

    @Test
    void readsRegionAndReportsProgress() throws Exception {
        // The region 3..9 by 2..6 lies wholly inside the 13 by 11 image.
        Rectangle roi = new Rectangle(3, 2, 7, 5);
        for (int type = 0; type < 4; type += 2) {
            for (int interlaced = 0; interlaced < 2; interlaced++) {
                // The loop covers type 0 at depth 2, which packs samples below a byte, and type 2
                // at depth 8.
                byte[] png = write(image(type, type == 0 ? 2 : 8), interlaced == 1);
                ImageReader reader = ReaderFactory.createReader(png);
                final List<Integer> progress = new ArrayList<Integer>();
                reader.addReadProgressListener(new ProgressListener(0) {
                    public void imageProgress(ProgressEvent evt) {
                        progress.add(evt.getProgress());
                    }
                });
                reader.setROI(0, roi);
                assertArrayEquals(expected(png, roi.x, roi.y, roi.width, roi.height),
                        grab(reader.getProducer(0), roi.width, roi.height), "type " + type + " interlaced " + interlaced);
                assertEquals(100, progress.get(progress.size() - 1).intValue());
                // Only the non-interlaced read must report more events than the region has rows.
                assertTrue(interlaced == 1 || progress.size() > roi.height, "progress per row");
            }
        }
        // a listener taken from the middle of three and added again is called once more, like the others
        ImageReader reader = ReaderFactory.createReader(write(image(2, 8), false));
        // Each slot keeps the last progress that listener saw; a listener never called leaves 0
        // and fails the check.
        final int[] last = new int[3];
        ProgressListener[] listeners = new ProgressListener[3];
        for (int i = 0; i < 3; i++) {
            final int n = i;
            listeners[i] = new ProgressListener(0) {
                public void imageProgress(ProgressEvent evt) {
                    last[n] = evt.getProgress();
                }
            };
            reader.addReadProgressListener(listeners[i]);
        }
        // Removing the middle listener and adding it again must not lose it or change the others.
        reader.removeReadProgressListener(listeners[1]);
        reader.addReadProgressListener(listeners[1]);
        grab(reader.getProducer(0), W, H);
        assertArrayEquals(new int[]{100, 100, 100}, last);
    }

    /** The interlacer's schemes of three and five passes fill each pixel from the pass that holds it */
    @Test
    void fewerPassesFillTheImage() throws Exception {
        // The line reader comes from an ordinary 8-bit grey image and is passed to readBytes with
        // each pass.
        LineReader lines = ((PngReader) ReaderFactory.createReader(write(image(0, 8), false))).getLineReader();
        for (int type = 3; type <= 5; type += 2) {
            Interlacer interlacer = new Interlacer(8, 4, 4, 1, 4, type);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // Lays the bytes out pass by pass from the interlacer's own tables. Each row is a
            // filter byte 0 (none) followed by y * 4 + x, so pixel i is right only if it holds i.
            for (int p = 0; p < type; p++) {
                for (int y = interlacer.startRow[p]; y < 4; y += interlacer.rowIncrement[p]) {
                    data.write(0);
                    for (int x = interlacer.startCol[p]; x < 4; x += interlacer.colIncrement[p]) {
                        data.write(y * 4 + x);
                    }
                }
            }
            ByteArrayInputStream in = new ByteArrayInputStream(data.toByteArray());
            byte[] pixels = null;
            // Only the array returned after the last pass is checked; earlier passes must have
            // filled their pixels into it.
            for (int p = 0; p < type; p++) {
                pixels = interlacer.readBytes(in, lines, p);
            }
            for (int i = 0; i < 16; i++) {
                assertEquals(i, pixels[i], "type " + type + ", pixel " + i);
            }
        }
    }

    /** What a PNG is written from: a profile chunk made for a profile, and a line left unfiltered (type 3 forces it) */
    @Test
    void profileChunkAndUnfilteredLine() {
        assertArrayEquals(new byte[]{1, 2, 3}, new iCCPchunk("sRGB", new byte[]{1, 2, 3}).getProfile());
        // the line holds room for one pixel before its first: the type byte, then the line's own bytes
        assertArrayEquals(new byte[]{0, 5, 6, 7, 8, 9, 10},
                PngFilters.chooseFilter(3, new byte[]{0, 0, 0, 5, 6, 7, 8, 9, 10}, new byte[9], 3));
    }

    @Test
    void readsMetadataChunks() throws Exception {
        byte[] png = write(image(6, 8), false);
        // The X and Y pixels per unit are 0x0EC4 = 3780 and 0x0762 = 1890, with unit 1 (metre).
        // The asserts below divide by 100, giving 37.8 and 18.9 per centimetre.
        png = insert(png, "pHYs", new byte[]{0, 0, 14, (byte) 196, 0, 0, 7, 98, 1});
        // For RGBA a background colour is three 16-bit samples, here 1, 2 and 3.
        png = insert(png, "bKGD", new byte[]{0, 1, 0, 2, 0, 3});
        png = insert(png, "tIME", new byte[]{7, (byte) 234, 12, 12, 13, 30, 59});
        // The layout is keyword, NUL, compression method 0, then the deflated text; iCCP below
        // uses the same layout with a profile name.
        png = insert(png, "zTXt", concat("Comment\0\0".getBytes("ISO-8859-1"), deflate("caf\u00e9".getBytes("ISO-8859-1"))));
        png = insert(png, "iCCP", concat("sRGB\0\0".getBytes("ISO-8859-1"), deflate(new byte[]{1, 2, 3})));
        png = insert(png, "gAMA", new byte[]{0, 0, (byte) 177, (byte) 143});
        png = insert(png, "sRGB", new byte[]{0});
        png = insert(png, "tEXt", "Author\0Zo\u00eb".getBytes("ISO-8859-1"));
        // The layout is keyword, NUL, compression flag 0, method 0, language tag, NUL, translated
        // keyword, NUL, then UTF-8 text.
        png = insert(png, "iTXt", "Title\0\0\0de\0Titel\0Gr\u00fc\u00dfe".getBytes("UTF-8"));
        // Name "pal", NUL, sample depth 8, then one entry: the bytes R 200, G 10, B 20, A 255 and
        // a 2-byte frequency of 5.
        png = insert(png, "sPLT", new byte[]{'p', 'a', 'l', 0, 8, (byte) 200, 10, 20, (byte) 255, 0, 5});
        png = insert(png, "cHRM", new byte[32]);
        png = insert(png, "sBIT", new byte[]{8, 8, 8, 8});
        // Built from bytes, without the strict flag used for files.
        PngReader reader = (PngReader) ReaderFactory.createReader(png);
        assertEquals(3780 / 100f, reader.getXResolution(0).floatResult(), 1e-4);
        assertEquals(1890 / 100f, reader.getYResolution(0).floatResult(), 1e-4);
        assertArrayEquals(new short[]{1, 2, 3}, ((bKGDchunk) reader.chunks.get(PngChunk.bKGD)[0]).getColor());
        assertEquals("caf\u00e9", ((zTXtchunk) reader.chunks.get(PngChunk.zTXt)[0]).getText());
        assertEquals("sRGB", ((iCCPchunk) reader.chunks.get(PngChunk.iCCP)[0]).getProfileName());
        assertEquals("Zo\u00eb", ((tEXtchunk) reader.chunks.get(PngChunk.tEXt)[0]).getText());
        assertEquals("Gr\u00fc\u00dfe", ((iTXtchunk) reader.chunks.get(PngChunk.iTXt)[0]).getText());
        sPLTchunk splt = (sPLTchunk) reader.chunks.get(PngChunk.sPLT)[0];
        assertEquals("pal", splt.paletteName);
        assertEquals(200, splt.getRed(0));
        assertEquals(5, splt.getFrequency(0));
        // These chunk types were each inserted once and must each be stored once.
        for (int type : new int[]{PngChunk.sRGB, PngChunk.cHRM, PngChunk.sBIT, PngChunk.gAMA, PngChunk.tIME}) {
            assertEquals(1, reader.chunks.get(type).length);
        }
        assertArrayEquals(expected(png, 0, 0, W, H), grab(reader.getProducer(0), W, H));

        // The last four bytes of a PNG are the IEND CRC, so flipping one bit breaks only that
        // checksum.
        png[png.length - 1] ^= 1; // the IEND CRC
        File file = new File(dir, "bad.png");
        Files.write(file.toPath(), png);
        // Only strict mode checks CRCs, so it must reject the file that the lenient read above
        // would not be given.
        assertThrows(IOException.class, () -> ReaderFactory.createReader(file, true));
    }

    /** An image of the colour type and depth with random samples. */
    static BufferedImage image(int type, int depth) {
        // A seed from type and depth keeps every case's pixels the same across runs.
        Random random = new Random(type * 100 + depth);
        ColorModel cm;
        // Grey below 8 bits uses an index model with a grey ramp, for example 0, 85, 170, 255 at
        // depth 2. Type 3 then randomises green and alpha so the palette is no ramp.
        if (type == 3 || (type == 0 && depth < 8)) {
            int n = 1 << depth;
            byte[] r = new byte[n], g = new byte[n], b = new byte[n], a = new byte[n];
            for (int i = 0; i < n; i++) {
                r[i] = g[i] = b[i] = (byte) (i * 255 / (n - 1));
                a[i] = (byte) 255;
            }
            if (type == 3) {
                random.nextBytes(g);
                random.nextBytes(a);
            }
            cm = new IndexColorModel(depth, n, r, g, b, a);
        } else {
            // Types 0 and 4 are grey and 2 and 6 are sRGB; types 4 and up carry alpha.
            int space = type == 0 || type == 4 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB;
            cm = new ComponentColorModel(ColorSpace.getInstance(space), type >= 4, false,
                    type >= 4 ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
                    depth == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
        }
        WritableRaster raster = cm.createCompatibleWritableRaster(W, H);
        int max = (1 << depth) - 1;
        // The fixed sample is 1 at depth 1, 3 at depth 2, 7 at depths 4 and 8, and 0x0707 at depth
        // 16; every band of each pixel where (x + y) % 4 == 0 holds it.
        int fixed = depth == 16 ? 0x0707 : 7 & max;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                for (int band = 0; band < raster.getNumBands(); band++) {
                    raster.setSample(x, y, band, (x + y) % 4 == 0 ? fixed : random.nextInt(max + 1));
                }
            }
        }
        return new BufferedImage(cm, raster, false, null);
    }

    static byte[] write(BufferedImage image, boolean interlaced) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // MODE_DEFAULT lets the writer interlace (Adam7); MODE_DISABLED writes rows in order.
        param.setProgressiveMode(interlaced ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.setOutput(ImageIO.createImageOutputStream(out));
        writer.write(null, new IIOImage(image, null, null), param);
        writer.dispose();
        return out.toByteArray();
    }

    /** Inserts a chunk after IHDR. */
    static byte[] insert(byte[] png, String type, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 33 bytes is the 8-byte signature plus IHDR: 4 length, 4 type, 13 data and 4 CRC. Each
        // later insert lands before the ones inserted earlier.
        out.write(png, 0, 33);
        chunk(new DataOutputStream(out), type, data);
        out.write(png, 33, png.length - 33);
        return out.toByteArray();
    }

    public static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        // The PNG CRC covers the type and data but not the length.
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The output buffer is the input length plus 64; copyOf trims it to the count deflate
        // returns.
        byte[] out = new byte[data.length + 64];
        return java.util.Arrays.copyOf(out, deflater.deflate(out));
    }

    /** ARGB pixels of a region as javax.imageio decodes the file, samples cut to 8 bits. */
    static int[] expected(byte[] png, int x0, int y0, int w, int h) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        Raster raster = image.getRaster();
        // Band 0's sample size stands for all bands, since each PNG image has one bit depth.
        int bits = image.getSampleModel().getSampleSize(0);
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A palette lookup gives ARGB with the palette's alpha, so no scaling is needed.
                if (image.getColorModel() instanceof IndexColorModel) {
                    argb[y * w + x] = image.getColorModel().getRGB(raster.getSample(x0 + x, y0 + y, 0));
                    continue;
                }
                int[] s = raster.getPixel(x0 + x, y0 + y, (int[]) null);
                for (int i = 0; i < s.length; i++) {
                    // At 16 bits the low byte is dropped, so 0x0707 becomes 7. Lower depths are
                    // stretched to 0..255, so 3 at depth 2 becomes 255.
                    s[i] = bits > 8 ? s[i] >> 8 : s[i] * 255 / ((1 << bits) - 1);
                }
                // An even band count (grey+alpha or RGBA) ends in alpha; 1 or 3 bands are opaque,
                // and grey is copied into red, green and blue.
                int alpha = s.length % 2 == 0 ? s[s.length - 1] : 255;
                int r = s[0], g = s.length > 2 ? s[1] : r, b = s.length > 2 ? s[2] : r;
                argb[y * w + x] = alpha << 24 | r << 16 | g << 8 | b;
            }
        }
        return argb;
    }
}
