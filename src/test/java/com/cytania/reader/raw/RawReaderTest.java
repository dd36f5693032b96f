package com.cytania.reader.raw;

import com.cytania.reader.Cytania;
import com.cytania.reader.FilteredImageProducerAdapter;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.cache.MetadataUtils2;
import com.cytania.reader.raw.bayer.BilinearBayerFilter;
import com.cytania.reader.raw.crw.CR2Reader;
import com.cytania.reader.raw.crw.CRWReader;
import com.cytania.reader.raw.mrw.MRWReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Camera raw files built here: a Minolta MRW demosaiced, Canon CRW and CR2 read as their embedded images.
 */
public class RawReaderTest {
    static final int W = 8, H = 6;

    /** 12-bit sample at (x, y) of an RGGB mosaic of one colour */
    static int sample(int x, int y) {
        return y % 2 == 0 ? (x % 2 == 0 ? 3600 : 1600) : (x % 2 == 0 ? 1600 : 400);
    }

    static ByteBuffer block(String name, int length) {
        return ByteBuffer.allocate(8 + length).put((byte) 0).put(name.getBytes()).putInt(length);
    }

    /**
     * An MRW: the MRM block holding PRD, TTW (a TIFF: width, height and Make), WBG, RIF and PAD, then the
     * W x H samples, 16 bits each or packed two in three bytes
     */
    static byte[] mrw(boolean packed) {
        ByteBuffer prd = block("PRD", 24).put("21810002".getBytes()).putShort((short) H).putShort((short) W)
                .putShort((short) H).putShort((short) W).put((byte) (packed ? 12 : 16)).put((byte) 12)
                .put((byte) (packed ? 0x52 : 0x59)).put((byte) 0).putShort((short) 0).putShort((short) 1);
        ByteBuffer ttw = block("TTW", 58).put("MM".getBytes()).putShort((short) 42).putInt(8).putShort((short) 3)
                .putShort((short) 0x100).putShort((short) 3).putInt(1).putInt(W << 16)
                .putShort((short) 0x101).putShort((short) 3).putInt(1).putInt(H << 16)
                .putShort((short) 0x10F).putShort((short) 2).putInt(8).putInt(50).putInt(0).put("MINOLTA".getBytes());
        ByteBuffer wbg = block("WBG", 12).putInt(0x02020202).putLong(0x0100010001000100L);
        ByteBuffer rif = block("RIF", 8), pad = block("PAD", 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(block("MRM", 0).putInt(4, 32 + 66 + 20 + 16 + 16).array());
        for (ByteBuffer b : new ByteBuffer[]{prd, ttw, wbg, rif, pad}) {
            out.writeBytes(b.array());
        }
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x += 2) {
                int a = sample(x, y), b = sample(x + 1, y);
                out.writeBytes(packed ? new byte[]{(byte) (a >> 4), (byte) (a << 4 | b >> 8), (byte) b}
                        : new byte[]{(byte) (a >> 8), (byte) a, (byte) (b >> 8), (byte) b});
            }
        }
        return out.toByteArray();
    }

    @Test
    void mrwDemosaicedAndRawCfa() throws Exception {
        int rgb = 0xFF000000 | 240 << 16 | 160 << 8 | 80;
        for (boolean packed : new boolean[]{false, true}) {
            MRWReader reader = (MRWReader) ReaderFactory.createReader(mrw(packed));
            assertEquals(W, reader.getWidth(0));
            // bilinear needs a row above and below and two columns each side; sqrt(16 v) maps 12 to 8 bits
            int[] px = grab(reader.getProducer(0), W, H);
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    boolean inside = y >= 1 && y < H - 1 && x >= 2 && x < W - 2;
                    assertEquals(inside, px[y * W + x] == rgb, "packed " + packed + " at " + x + "," + y);
                }
            }
            int[] cfa = grab(reader.getBayer(), W, H);
            for (int i = 0; i < W * H; i++) {
                assertEquals(0xFF000000 | (int) Math.sqrt(16 * sample(i % W, i / W)) * 0x010101, cfa[i], "packed " + packed);
            }
        }
        // the samples handed to the filter at an offset and in wider scan lines are demosaiced the same
        MRWReader reader = (MRWReader) ReaderFactory.createReader(mrw(false));
        int[] samples = new int[3 + (W + 2) * H];
        for (int i = 0; i < W * H; i++) {
            samples[3 + i / W * (W + 2) + i % W] = sample(i % W, i / W);
        }
        FilteredImageProducerAdapter filter = new BilinearBayerFilter(reader.getFileInfo().getImageInfo(0), 12);
        filter.setProducer(new MemoryImageSource(W, H, samples, 3, W + 2));
        assertArrayEquals(grab(reader.getProducer(0), W, H), grab(filter, W, H));
        // tile 1,0 of 4 x 6 tiles is the region 4, 0, 4, 6 demosaiced on its own, as a direct read of it gives:
        // no pixel has two columns each side, so all stay black
        Raster tile = MetadataUtils2.getAsRenderedImage(new ImageProcOptions()
                .setSource(ReaderFactory.createReader(mrw(false))), 4, H, 0).getTile(1, 0);
        int[] pixel = tile.getPixel(5, 3, new int[4]);
        assertEquals(0, pixel[0] | pixel[1] | pixel[2]);
    }

    /** A CRW: the full-size JPEG (0x2007) in the root heap, the thumbnail (0x2008) in a sub-heap (0x300a) */
    public static byte[] crw(byte[] full, byte[] thumb) {
        ByteBuffer sub = le(thumb.length + 16).put(thumb).putShort((short) 1)
                .putShort((short) 0x2008).putInt(thumb.length).putInt(0).putInt(thumb.length);
        ByteBuffer root = le(full.length + sub.capacity() + 26).put(full).put(sub.array()).putShort((short) 2)
                .putShort((short) 0x2007).putInt(full.length).putInt(0)
                .putShort((short) 0x300a).putInt(sub.capacity()).putInt(full.length)
                .putInt(full.length + sub.capacity());
        return le(26 + root.capacity()).put("II".getBytes()).putInt(26).put("HEAPCCDR".getBytes())
                .putInt(0x00010002).putLong(0).put(root.array()).array();
    }

    @Test
    void crwEmbeddedJpegs() throws Exception {
        byte[] full = jpeg(64, 48, 0xC03020), thumb = jpeg(16, 12, 0x20C040);
        ImageReader reader = ReaderFactory.createReader(crw(full, thumb));
        assertTrue(reader instanceof CRWReader);
        assertEquals(2, reader.getImageCount());
        assertImage(reader, 0, full);
        assertImage(reader, 1, thumb);
    }

    public static void ifd(ByteBuffer b, int next, int[]... entries) {
        b.putShort((short) entries.length);
        for (int[] e : entries) {
            b.putShort((short) e[0]).putShort((short) e[1]).putInt(e[2]).putInt(e[3]);
        }
        b.putInt(next);
    }

    /**
     * A CR2: IFD0 the JPEG preview in a strip, IFD1 the JPEG thumbnail (0x201, 0x202), IFD2 an 8-bit RGB
     * image, IFD3 (the header's raw directory) a strip that is not an image here
     */
    static byte[] cr2(byte[] preview, byte[] thumb, byte[] rgb, int rw, int rh) {
        int ifd1 = 16 + 66, ifd2 = ifd1 + 42, ifd3 = ifd2 + 114, bps = ifd3 + 42, p = bps + 6, t = p + preview.length,
                r = t + thumb.length, raw = r + rgb.length;
        ByteBuffer b = le(raw + 16).put("II".getBytes()).putShort((short) 42).putInt(16).put("CR".getBytes())
                .putShort((short) 2).putInt(ifd3);
        ifd(b, ifd1, new int[]{0x100, 3, 1, 64}, new int[]{0x101, 3, 1, 48}, new int[]{0x103, 3, 1, 6},
                new int[]{0x111, 4, 1, p}, new int[]{0x117, 4, 1, preview.length});
        ifd(b, ifd2, new int[]{0x103, 3, 1, 6}, new int[]{0x201, 4, 1, t}, new int[]{0x202, 4, 1, thumb.length});
        ifd(b, ifd3, new int[]{0x100, 3, 1, rw}, new int[]{0x101, 3, 1, rh}, new int[]{0x102, 3, 3, bps},
                new int[]{0x103, 3, 1, 1}, new int[]{0x106, 3, 1, 2}, new int[]{0x111, 4, 1, r},
                new int[]{0x115, 3, 1, 3}, new int[]{0x116, 3, 1, rh}, new int[]{0x117, 4, 1, rgb.length});
        ifd(b, 0, new int[]{0x103, 3, 1, 6}, new int[]{0x111, 4, 1, raw}, new int[]{0x117, 4, 1, 16});
        return b.putShort((short) 8).putShort((short) 8).putShort((short) 8).put(preview).put(thumb).put(rgb).array();
    }

    @Test
    void cr2Images(@TempDir File dir) throws Exception {
        byte[] preview = jpeg(64, 48, 0xC03020), thumb = jpeg(16, 12, 0x20C040), rgb = new byte[32 * 24 * 3];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = (byte) (i * 7 & 0x7F);
        }
        File file = new File(dir, "x.cr2");
        Files.write(file.toPath(), cr2(preview, thumb, rgb, 32, 24));
        ImageReader reader = ReaderFactory.createReader(file);
        assertTrue(reader instanceof CR2Reader);
        assertEquals(3, reader.getImageCount());
        assertImage(reader, 0, preview);
        assertImage(reader, 1, thumb);
        int[] px = grab(reader.getProducer(2), 32, 24);
        for (int i = 0; i < px.length; i++) {
            assertEquals(0xFF000000 | (rgb[3 * i] & 0xFF) << 16 | (rgb[3 * i + 1] & 0xFF) << 8 | rgb[3 * i + 2] & 0xFF, px[i]);
        }
        // the smallest image at least that large: the green thumbnail, the dark RGB image, the red preview
        assertEquals(0x0100, centre(Cytania.readThumbnail(reader, 0, 16)));
        assertEquals(0, centre(Cytania.readThumbnail(reader, 0, 20)));
        assertEquals(0x10000, centre(Cytania.readThumbnail(reader, 0, 33)));
        assertNull(Cytania.readThumbnail(reader, 0, 65));
    }

    /** red and green of the centre pixel, bits 16 and 8, each set when the channel is at least 0x80 */
    static int centre(Object image) {
        BufferedImage im = (BufferedImage) image;
        return im.getRGB(im.getWidth() / 2, im.getHeight() / 2) >> 7 & 0x10100;
    }

    public static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static byte[] jpeg(int w, int h, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb + x + y);
            }
        }
        return write(image, "jpeg");
    }

    public static byte[] write(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(ImageIO.write(image, format, out));
        return out.toByteArray();
    }

    /** Image i of the reader is the JPEG, as javax.imageio decodes it but for rounding */
    static void assertImage(ImageReader reader, int i, byte[] jpeg) throws Exception {
        BufferedImage expected = ImageIO.read(new ByteArrayInputStream(jpeg));
        int w = expected.getWidth(), h = expected.getHeight();
        assertEquals(w, reader.getWidth(i));
        assertEquals(h, reader.getHeight(i));
        int[] px = grab(reader.getProducer(i), w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int shift = 0; shift < 24; shift += 8) {
                    assertEquals(expected.getRGB(x, y) >> shift & 0xFF, px[y * w + x] >> shift & 0xFF, 3, "image " + i);
                }
            }
        }
    }

    public static int[] grab(ImageProducer producer, int w, int h) throws InterruptedException {
        int[] px = new int[w * h];
        assertTrue(new PixelGrabber(producer, 0, 0, w, h, px, 0, w).grabPixels());
        return px;
    }
}
