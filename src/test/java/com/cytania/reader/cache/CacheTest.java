/*
 * Each test builds its input in memory, reads it back through ReaderFactory and MetadataUtils2,
 * and compares the result with pixels or profiles that are known in advance. write encodes through
 * the first ImageIO writer for a format, withIcc puts an ICC segment into a finished JPEG, psd
 * assembles a minimal PSD, and gradient supplies pixels that differ from place to place. In the
 * tiling test, one fully decoded BufferedImage is the reference that every tile, region and cached
 * copy must match pixel for pixel. In the CMYK test, the RGB read from the plain JPEG becomes the
 * reference that the PSD, TIFF, scaled and region reads must match within a small tolerance.
 */
package com.cytania.reader.cache;

import com.cytania.java.Rectangle;
import com.cytania.reader.Cytania;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.RowCache;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.ps6.PsdBuilder;
import com.cytania.reader.tiff.TiffReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Tiled RenderedImages over a JPEG, the tile stores, CMYK with an ICC profile, profiles of JPEG,
 * PSD and TIFF, applyBackground. Images are made here.
 */
class CacheTest {

    /** a small CMYK profile of Debian's libgs-common */
    static final File CMYK_ICC = new File("/usr/share/color/icc/ghostscript/ps_cmyk.icc");

    static byte[] write(String format, Object image, IIOMetadataSource meta) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The first writer found for the format is used. The same writer is passed to the metadata
        // callback, so the metadata is built for the writer that will actually encode.
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(ios);
            // A Raster is wrapped without metadata or thumbnails, so a 4-band raster is encoded as
            // its raw samples. A BufferedImage takes whatever metadata the callback builds, or
            // none when meta is null.
            writer.write(null, image instanceof Raster ? new IIOImage((Raster) image, null, null)
                    : new IIOImage((BufferedImage) image, null, meta == null ? null : meta.get(writer)), writer.getDefaultWriteParam());
        }
        // The bytes are taken only after try-with-resources has closed the stream, so output still
        // buffered in it has reached the array.
        return bytes.toByteArray();
    }

    /**
     * Defers building metadata until the writer is known, because default image metadata depends
     * on the writer (see the TIFF case in iccProfileOfJpegPsdTiff).
     */
    interface IIOMetadataSource {
        javax.imageio.metadata.IIOMetadata get(ImageWriter w) throws Exception;
    }

    /** a JPEG with an APP2 ICC profile segment after SOI */
    static byte[] withIcc(byte[] jpeg, byte[] icc) throws Exception {
        // Keeps the first two bytes (the SOI marker) in place, then inserts an APP2 segment before
        // the rest of the file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(jpeg, 0, 2);
        d.writeShort(0xffe2);
        // The 16-bit length counts itself (2), "ICC_PROFILE" with its terminating zero (12), and
        // the chunk number and count (2). A 1000-byte profile gives 1016. The profile must
        // therefore fit in 65519 bytes.
        d.writeShort(2 + 12 + 2 + icc.length);
        d.writeBytes("ICC_PROFILE");
        // The zero ends the identifier string; the two ones mark this as chunk 1 of 1.
        d.write(new byte[]{0, 1, 1});
        d.write(icc);
        d.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    /** a PSD of the mode with resource 1039, raw composite planes */
    static byte[] psd(int mode, int w, int h, byte[] icc, byte[] planes) throws Exception {
        // Writes the fixed PSD header fields, empty colour-mode data, an image resource section
        // holding only resource 1039, and an empty layer and mask section. Then comes a zero
        // compression field and the planes, one after another.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("8BPS");
        out.writeShort(1);
        out.write(new byte[6]);
        // The channel count is derived from the plane data, so planes.length must be a multiple of
        // w * h. For example, 16 bytes at 2 x 2 gives 4 channels, and 192 bytes at 8 x 8 gives 3.
        out.writeShort(planes.length / (w * h));
        out.writeInt(h);
        out.writeInt(w);
        out.writeShort(8);
        out.writeShort(mode);
        out.writeInt(0);
        byte[] irb = PsdBuilder.irb(1039, icc);
        out.writeInt(irb.length);
        out.write(irb);
        out.writeInt(0);
        out.writeShort(0);
        out.write(planes);
        return bytes.toByteArray();
    }

    /**
     * Red rises with x, green rises with y, and blue cycles with (x + y) * 7. A tile placed at the
     * wrong position therefore shows different colours. For example, at 74,44 of a 75 x 45 image,
     * red is 251, green is 249 and blue is 826 & 255 = 58.
     */
    static BufferedImage gradient(int w, int h) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                im.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | ((x + y) * 7 & 255));
        return im;
    }

    /**
     * Raster.getPixel takes image coordinates, so r must use the same coordinate space as whole.
     * Only the first three samples are compared; the fourth slot leaves room for a band that is
     * ignored.
     */
    static void assertSame(BufferedImage whole, Raster r, int x0, int y0, int w, int h, String what) {
        int[] p = new int[4];
        for (int y = y0; y < y0 + h; y++)
            for (int x = x0; x < x0 + w; x++) {
                int c = whole.getRGB(x, y);
                r.getPixel(x, y, p);
                assertArrayEquals(new int[]{c >> 16 & 255, c >> 8 & 255, c & 255}, new int[]{p[0], p[1], p[2]},
                        what + " at " + x + "," + y);
            }
    }

    @Test
    @Timeout(60)
    void renderedImagesGiveTheWholeImage() throws Exception {
        // With 32 x 32 tiles, 75 x 45 gives ceil(75/32) = 3 columns and ceil(45/32) = 2 rows.
        byte[] jpeg = write("jpeg", gradient(75, 45), null);
        BufferedImage whole = (BufferedImage) MetadataUtils2.getAsBufferedImage(
                new ImageProcOptions().setSource(ReaderFactory.createReader(jpeg)), false);
        assertEquals(75, whole.getWidth());
        for (int cache = 0; cache <= 2; cache++) {
            // tiles of 32 x 32 leave boundary tiles on the right and at the bottom
            RenderedImage image = MetadataUtils2.getAsRenderedImage(
                    new ImageProcOptions().setSource(ReaderFactory.createReader(jpeg)), 32, 32, cache);
            // Cache mode 0 gives the uncached tiled view, 1 a memory cache and 2 a file cache.
            assertEquals(new Class[]{ReaderTiledImage.class, MemoryCachedRenderedImage.class,
                    FileCachedRenderedImage.class}[cache], image.getClass());
            assertEquals(3, image.getNumXTiles());
            assertEquals(2, image.getNumYTiles());
            // Tiles are requested from the bottom-right back to the top-left, so each tile is
            // asked for before the ones that come before it in the image.
            for (int ty = 1; ty >= 0; ty--)
                for (int tx = 2; tx >= 0; tx--) {
                    Raster tile = image.getTile(tx, ty);
                    // A tile keeps its place in the image; its min X is tx * 32, not 0.
                    assertEquals(tx * 32, tile.getMinX());
                    // Boundary tiles are clipped to the image. At tx = 2 the width is min(32, 75 -
                    // 64) = 11, and at ty = 1 the height is min(32, 45 - 32) = 13.
                    assertSame(whole, tile, tx * 32, ty * 32, Math.min(32, 75 - tx * 32), Math.min(32, 45 - ty * 32),
                            "cache " + cache + " tile");
                }
            assertSame(whole, image.getData(), 0, 0, 75, 45, "cache " + cache + " data");
            assertSame(whole, image.copyData(null), 0, 0, 75, 45, "cache " + cache + " copyData");
            // a region: its tiles hold the region's pixels
            RenderedImage region = MetadataUtils2.getAsRenderedImage(new ImageProcOptions()
                    .setSource(ReaderFactory.createReader(jpeg)).setRoi(new Rectangle(9, 5, 40, 30)), 32, 32, cache);
            // The region's raster starts at 0,0, so it is compared with a subimage that is also
            // indexed from 0,0.
            assertSame(whole.getSubimage(9, 5, 40, 30), region.getData(), 0, 0, 40, 30, "cache " + cache + " region");
        }
        // cut off in the middle of its scan: the last row of tiles is never decoded, and either cache says so
        int scan = 0;
        // Searches for the FF DA start-of-scan marker and assumes the JPEG contains one. Without
        // it, the index runs past the end of the array.
        while (jpeg[scan] != (byte) 0xFF || jpeg[scan + 1] != (byte) 0xDA) {
            scan++;
        }
        // Keeps the headers and about half of the entropy-coded data: the new length is halfway
        // between the scan start and the end. For example, scan = 600 and length 2000 keep 1300
        // bytes, so the tile row starting at y = 32 cannot be decoded.
        byte[] cut = java.util.Arrays.copyOf(jpeg, (scan + jpeg.length) / 2);
        for (int cache = 1; cache <= 2; cache++) {
            RenderedImage image = MetadataUtils2.getAsRenderedImage(
                    new ImageProcOptions().setSource(ReaderFactory.createReader(cut)), 32, 32, cache);
            // The preemptive timeout fails the test if getTile blocks for more than 20 s instead
            // of throwing.
            assertTimeoutPreemptively(java.time.Duration.ofSeconds(20),
                    () -> assertThrows(IllegalStateException.class, () -> image.getTile(0, 1)), "cache " + cache);
        }
    }

    @Test
    void edgeTileOfPngIsItsRegionReadDirectly() throws Exception {
        // the tile at 64,32 reaches past the 75 x 45 image: the PNG reader decodes only its part inside
        byte[] png = write("png", gradient(75, 45), null);
        RenderedImage image = MetadataUtils2.getAsRenderedImage(
                new ImageProcOptions().setSource(ReaderFactory.createReader(png)), 32, 32, 0);
        // On a 32 x 32 grid, tile 2,1 covers x 64–95 and y 32–63. Only 64–74 and 32–44 lie inside
        // the image, which is the 11 x 13 ROI read below.
        Raster tile = image.getTile(2, 1);
        BufferedImage region = (BufferedImage) Cytania.readImage(new ImageProcOptions()
                .setSource(ReaderFactory.createReader(png)).setRoi(new Rectangle(64, 32, 11, 13)));
        for (int y = 0; y < 13; y++)
            for (int x = 0; x < 11; x++)
                assertEquals(region.getRGB(x, y), image.getColorModel().getRGB(tile.getDataElements(64 + x, 32 + y, null)),
                        "at " + x + "," + y);
    }

    @Test
    void tileEventsAndStores(@TempDir File dir) throws Exception {
        // a tile requested on the worker thread is announced to the listeners left after a removal
        ReaderTiledImage image = (ReaderTiledImage) MetadataUtils2.getAsRenderedImage(new ImageProcOptions()
                .setSource(ReaderFactory.createReader(write("jpeg", gradient(40, 20), null))), 16, 16, 0);
        // The count of 2 is reached only when both a and c have run; b never counts down. seen is
        // a Vector because the listeners run on another thread.
        CountDownLatch done = new CountDownLatch(2);
        Vector<String> seen = new Vector<>();
        TileCreationListener a = e -> { seen.add("a"); done.countDown(); };
        TileCreationListener b = e -> seen.add("b");
        TileCreationListener c = e -> { seen.add("c"); done.countDown(); };
        image.addTileCreationListener(a);
        image.addTileCreationListener(b);
        image.addTileCreationListener(c);
        image.removeActionListener(b);
        // 40 x 20 with 16 x 16 tiles gives a 3 x 2 grid, so 2,1 is the bottom-right tile, 8 x 4 in
        // size.
        image.requestTile(2, 1, "id");
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The listeners that remain are called in the order they were added.
        assertEquals("[a, c]", seen.toString());
        assertNotNull(image.getTileManager().get(2, 1));

        // rows kept in RAM, and on disk when a directory is given; the grid is 3 wide, 2 high
        for (File cacheDir : new File[]{null, dir}) {
            // A null directory keeps the rows in memory; the temporary directory makes RowCache
            // store them on disk.
            RowCache rows = RowCache.create(3, 2, cacheDir);
            for (int y = 0; y < 2; y++)
                for (int x = 0; x < 3; x++)
                    rows.put(x, y, new int[]{x, y});
            // Replaces two entries with arrays of other element types. get must return the latest
            // value with its own type.
            rows.put(0, 0, new byte[]{7});
            rows.put(1, 0, new short[]{8});
            // Entries that were not replaced keep the int arrays first stored.
            assertArrayEquals(new int[]{2, 1}, (int[]) rows.get(2, 1));
            assertArrayEquals(new int[]{1, 1}, (int[]) rows.get(1, 1));
            assertArrayEquals(new byte[]{7}, (byte[]) rows.get(0, 0));
            assertArrayEquals(new short[]{8}, (short[]) rows.get(1, 0));
        }
    }

    static void assertRgb(int expected, int actual, int tolerance, String what) {
        // Checks blue, green and red separately, each within the tolerance, and ignores alpha. For
        // example, 0x102030 against 0x162a30 passes at tolerance 6, since red differs by 6 and
        // green by 10 − 10... green differs by 0x2a − 0x20 = 10, so it fails.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(expected >> shift & 255, actual >> shift & 255, tolerance, what);
    }

    @Test
    void cmykJpegWithProfileReadToRgb() throws Exception {
        // The test is skipped, not failed, on systems without this profile file.
        assumeTrue(CMYK_ICC.exists());
        byte[] icc = Files.readAllBytes(CMYK_ICC.toPath());
        int[][] inks = {{0, 0, 0, 0}, {255, 0, 0, 0}, {30, 200, 90, 40}, {0, 0, 0, 255}};
        WritableRaster raster = Raster.createInterleavedRaster(java.awt.image.DataBuffer.TYPE_BYTE, 16, 16, 4, null);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                raster.setPixel(x, y, inks[(y / 8) * 2 + x / 8]);
        byte[] jpeg = withIcc(write("jpeg", raster, null), icc);

        // with an Adobe segment (transform 0), as Photoshop writes it, the inks are stored inverted
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                for (int b = 0; b < 4; b++)
                    raster.setSample(x, y, b, 255 - inks[(y / 8) * 2 + x / 8][b]);
        byte[] inverted = write("jpeg", raster, null);
        ByteArrayOutputStream adobe = new ByteArrayOutputStream();
        // The APP14 segment is spliced in right after SOI. Its length of 14 counts the length
        // field and the 12 bytes that follow it.
        adobe.write(inverted, 0, 2);
        adobe.write(new byte[]{(byte) 0xff, (byte) 0xee, 0, 14, 'A', 'd', 'o', 'b', 'e', 0, 100, 0, 0, 0, 0, 0});
        adobe.write(inverted, 2, inverted.length - 2);

        ICC_ColorSpace cs = new ICC_ColorSpace(ICC_Profile.getInstance(icc));
        BufferedImage rgb = null;
        // Both files must give the same RGB. The loop leaves rgb holding the result of the plain
        // JPEG, which later sections use as their reference.
        for (byte[] file : new byte[][]{withIcc(adobe.toByteArray(), icc), jpeg}) {
            JpegReader reader = (JpegReader) ReaderFactory.createReader(file);
            assertArrayEquals(ICC_Profile.getInstance(icc).getData(), MetadataUtils2.getICCProfile(reader).getData());
            rgb = (BufferedImage) MetadataUtils2.readCMYK(new ImageProcOptions().setSource(reader));
            for (int i = 0; i < 4; i++) {
                // The expected colour comes from Java's own conversion through the same profile,
                // with inks scaled to 0..1. Samples are taken at block centres, such as 12,12 for
                // i = 3, away from edges that JPEG compression blurs.
                float[] f = cs.toRGB(new float[]{inks[i][0] / 255f, inks[i][1] / 255f, inks[i][2] / 255f, inks[i][3] / 255f});
                assertRgb(Math.round(f[0] * 255) << 16 | Math.round(f[1] * 255) << 8 | Math.round(f[2] * 255),
                        rgb.getRGB(i % 2 * 8 + 4, i / 2 * 8 + 4), 6, "JPEG block " + i + (file == jpeg ? "" : ", Adobe"));
            }
        }
        // a PSD stores the inks inverted: one pixel per block, planes C, M, Y, K
        byte[] planes = new byte[16];
        // Index i / 4 selects the plane (C, M, Y, K) and i % 4 the pixel, placed at (i % 2, i /
        // 2). For example, i = 6 is the M plane of pixel 2: 255 − 200 = 55.
        for (int i = 0; i < 16; i++) planes[i] = (byte) (255 - inks[i % 4][i / 4]);
        BufferedImage fromPsd = (BufferedImage) MetadataUtils2.readCMYK(new ImageProcOptions()
                .setSource(ReaderFactory.createReader(psd(4, 2, 2, icc, planes))));
        for (int i = 0; i < 4; i++)
            assertRgb(rgb.getRGB(i % 2 * 8 + 4, i / 2 * 8 + 4), fromPsd.getRGB(i % 2, i / 2), 6, "PSD pixel " + i);
        // a TIFF of the same inks, with its profile written by javax.imageio
        ICC_ColorSpace space = new ICC_ColorSpace(ICC_Profile.getInstance(icc));
        WritableRaster small = Raster.createInterleavedRaster(java.awt.image.DataBuffer.TYPE_BYTE, 2, 2, 4, null);
        for (int i = 0; i < 4; i++) small.setPixel(i % 2, i / 2, inks[i]);
        // The colour model built on the ICC CMYK space is what causes the writer to record the
        // profile with the samples.
        byte[] tiff = write("tiff", new BufferedImage(new java.awt.image.ComponentColorModel(space, false, false,
                java.awt.Transparency.OPAQUE, java.awt.image.DataBuffer.TYPE_BYTE), small, false, null), null);
        BufferedImage fromTiff = (BufferedImage) MetadataUtils2.readCMYK(new ImageProcOptions()
                .setSource(ReaderFactory.createReader(tiff)));
        for (int i = 0; i < 4; i++)
            assertRgb(rgb.getRGB(i % 2 * 8 + 4, i / 2 * 8 + 4), fromTiff.getRGB(i % 2, i / 2), 6, "TIFF pixel " + i);
        // scaled through the library's scaler
        BufferedImage half = (BufferedImage) MetadataUtils2.readCMYK(new ImageProcOptions()
                .setSource(ReaderFactory.createReader(jpeg)).setScale(0.5f));
        // A scale of 0.5 turns the 16-pixel width into 8.
        assertEquals(8, half.getWidth());
        // Half-size point 2,6 maps to full-size 4,12, the centre of block 2. This value must match
        // exactly.
        assertEquals(rgb.getRGB(4, 12), half.getRGB(2, 6));
        // a region of interest: its pixels alone
        BufferedImage region = (BufferedImage) MetadataUtils2.readCMYK(new ImageProcOptions()
                .setSource(ReaderFactory.createReader(jpeg)).setRoi(new Rectangle(6, 2, 5, 9)));
        assertEquals(5, region.getWidth());
        assertEquals(9, region.getHeight());
        // ROI point 2,8 is full-image point 6+2, 2+8 = 8,10, which lies in block 3.
        assertEquals(rgb.getRGB(8, 10), region.getRGB(2, 8));
    }

    @Test
    void iccProfileOfJpegPsdTiff() throws Exception {
        byte[] icc = ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_LINEAR_RGB).getData();
        BufferedImage im = gradient(8, 8);

        byte[] plain = write("jpeg", im, null);
        // A JPEG without an APP2 segment has no profile, so null is returned.
        assertNull(MetadataUtils2.getICCProfile((JpegReader) ReaderFactory.createReader(plain)));
        // This overload takes the raw bytes instead of a reader.
        assertArrayEquals(icc, MetadataUtils2.getICCProfile(withIcc(plain, icc)).getData());

        // RGB PSD with resource 1039
        PSDReader psd = (PSDReader) ReaderFactory.createReader(psd(3, 8, 8, icc, new byte[3 * 64]));
        assertArrayEquals(icc, MetadataUtils2.getICCProfile(psd).getData());

        // TIFF with tag 34675
        byte[] tiff = write("tiff", im, w -> {
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(
                    w.getDefaultImageMetadata(new ImageTypeSpecifier(im), w.getDefaultWriteParam()));
            // The tag is built to allow the UNDEFINED type, and its count is the profile length,
            // so the profile bytes are stored as one opaque field.
            dir.addTIFFField(new TIFFField(new TIFFTag("ICCProfile", 34675, 1 << TIFFTag.TIFF_UNDEFINED),
                    TIFFTag.TIFF_UNDEFINED, icc.length, icc));
            return dir.getAsMetadata();
        });
        TiffReader tr = (TiffReader) ReaderFactory.createReader(tiff);
        assertArrayEquals(icc, MetadataUtils2.getICCProfile(tr).getData());
        // The profile must be the same when the reader is passed as the general ImageReader type.
        assertArrayEquals(icc, MetadataUtils2.getICCProfile((com.cytania.reader.ImageReader) tr).getData());
    }

    @Test
    void applyBackgroundBlendsEachChannel() {
        BufferedImage im = new BufferedImage(3, 1, BufferedImage.TYPE_INT_ARGB);
        im.setRGB(0, 0, 0x00000000);
        im.setRGB(1, 0, 0x80ffffff);
        im.setRGB(2, 0, 0xff123456);
        MetadataUtils2.applyBackground(im, 10, 100, 200);
        // A fully transparent pixel takes the background colour and becomes opaque: 10, 100 and
        // 200 are 0x0a, 0x64 and 0xc8.
        assertEquals(0xff0a64c8, im.getRGB(0, 0));
        int c = im.getRGB(1, 0);
        assertEquals(0xff, c >>> 24);
        // At alpha 0x80, white is blended about halfway. Red is 10 + 245 × 128/255 ≈ 133, and
        // green and blue follow in the same way, so each is checked within 1.
        assertEquals(132, c >> 16 & 255, 1);
        assertEquals(177, c >> 8 & 255, 1);
        assertEquals(227, c & 255, 1);
        // An opaque pixel is left as it was.
        assertEquals(0xff123456, im.getRGB(2, 0));
    }
}
