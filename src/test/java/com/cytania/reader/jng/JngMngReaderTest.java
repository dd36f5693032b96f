package com.cytania.reader.jng;

import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.mng.MNGReader;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static com.cytania.reader.png.PngReaderTest.chunk;
import static com.cytania.reader.raw.RawReaderTest.grab;
import static com.cytania.reader.raw.RawReaderTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * JNG and MNG files built from the chunks of PNGs and JPEGs that javax.imageio writes.
 */
class JngMngReaderTest {
    static final int W = 19, H = 13;
    /**
     * Like the PNG signature: a high-bit byte, the format name, then CR LF, ^Z, LF.
     */
    static final byte[] JNG_SIGNATURE = {(byte) 0x8b, 'J', 'N', 'G', 13, 10, 26, 10};
    static final byte[] MNG_SIGNATURE = {(byte) 0x8a, 'M', 'N', 'G', 13, 10, 26, 10};

    static BufferedImage image(int type, int seed) {
        BufferedImage image = new BufferedImage(W, H, type);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // + binds tighter than << and |, so each term lands in its own byte. Every channel
                // stays in 0..255; for example, seed 90 at x = 18 gives red 204, and x = 0, y = 0,
                // seed 0 gives 0xff3c28be.
                image.setRGB(x, y, (255 - x * 9) << 24 | 60 + 3 * x + seed << 16 | 40 + 4 * y << 8 | 190 - 2 * x - y);
            }
        }
        return image;
    }

    /** Copies the chunks of a PNG (all, or those of one type) as they are. */
    static void copyChunks(DataOutputStream out, byte[] png, String only) throws IOException {
        // Skips the 8-byte signature. Each chunk is a 4-byte big-endian length, a 4-byte type, the
        // data and a 4-byte CRC, hence length + 12.
        for (int p = 8; p < png.length; ) {
            int length = (png[p] & 0xff) << 24 | (png[p + 1] & 0xff) << 16 | (png[p + 2] & 0xff) << 8 | png[p + 3] & 0xff;
            if (only == null || new String(png, p + 4, 4, "ISO-8859-1").equals(only)) {
                // The CRC is copied unchanged; it covers only type and data, so it stays valid in
                // the new stream.
                out.write(png, p, length + 12);
            }
            p += length + 12;
        }
    }

    /**
     * The chunks of a JNG (after the signature).
     *
     * @param alphaCompression -1 no alpha, 0 alpha in IDAT (PNG grey), 8 alpha in JDAA (grey JPEG)
     */
    static void jngChunks(DataOutputStream out, BufferedImage rgb, BufferedImage alpha, int alphaCompression) throws IOException {
        ByteArrayOutputStream jhdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(jhdr);
        d.writeInt(W);
        d.writeInt(H);
        // JHDR after width and height: colour type 10 (colour) or 14 (colour with alpha), sample
        // depth 8, compression 8, interlace 0, alpha depth, alpha compression, alpha filter 0,
        // alpha interlace 0.
        d.write(new byte[]{(byte) (alphaCompression < 0 ? 10 : 14), 8, 8, 0, (byte) (alphaCompression < 0 ? 0 : 8),
                (byte) Math.max(alphaCompression, 0), 0, 0});
        chunk(out, "JHDR", jhdr.toByteArray());
        byte[] jpeg = write(rgb, "jpg");
        // the JPEG stream split over two JDAT chunks
        chunk(out, "JDAT", Arrays.copyOf(jpeg, 100));
        // Relies on the JPEG being longer than 100 bytes; otherwise copyOfRange would throw.
        chunk(out, "JDAT", Arrays.copyOfRange(jpeg, 100, jpeg.length));
        if (alphaCompression == 0) {
            // Only the IDAT of the grey PNG is kept; the JHDR alpha depth of 8 stands in for the
            // dropped IHDR, so the alpha image must be W x H.
            copyChunks(out, write(alpha, "png"), "IDAT");
        } else if (alphaCompression == 8) {
            chunk(out, "JDAA", write(alpha, "jpg"));
        }
        chunk(out, "IEND", new byte[0]);
    }

    /** Each colour sample of the pixels within a tolerance of the expected ones, each alpha within another. */
    static void assertPixels(BufferedImage expected, int[] pixels, int tolerance, int alphaTolerance) {
        for (int i = 0; i < pixels.length; i++) {
            int e = expected.getRGB(i % W, i / W);
            // Shift 24 is the alpha byte, which gets its own tolerance.
            for (int shift = 0; shift < 32; shift += 8) {
                int d = Math.abs((e >> shift & 0xff) - (pixels[i] >> shift & 0xff));
                assertTrue(d <= (shift == 24 ? alphaTolerance : tolerance), "pixel " + i + " shift " + shift + " difference " + d);
            }
        }
    }

    /** The JPEG as javax.imageio decodes it, with the alpha of the grey image. */
    static BufferedImage expected(BufferedImage rgb, BufferedImage alpha, int alphaCompression) throws IOException {
        BufferedImage colour = ImageIO.read(new ByteArrayInputStream(write(rgb, "jpg")));
        // Alpha through JDAA is lossy, so the expected alpha is the JPEG decode of the grey image;
        // alpha through IDAT is exact.
        BufferedImage a = alphaCompression == 8 ? ImageIO.read(new ByteArrayInputStream(write(alpha, "jpg"))) : alpha;
        BufferedImage result = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // The raw grey sample: getRGB of a TYPE_BYTE_GRAY image would convert it through
                // its colour space.
                int alphaValue = alphaCompression < 0 ? 255 : a.getRaster().getSample(x, y, 0);
                result.setRGB(x, y, alphaValue << 24 | colour.getRGB(x, y) & 0xffffff);
            }
        }
        return result;
    }

    @TempDir
    File dir;

    /** A JNG without alpha, with alpha from IDAT and with alpha from JDAA. */
    @ParameterizedTest
    @ValueSource(ints = {-1, 0, 8})
    void readsJng(int alphaCompression) throws Exception {
        BufferedImage rgb = image(BufferedImage.TYPE_INT_RGB, 0);
        BufferedImage alpha = image(BufferedImage.TYPE_BYTE_GRAY, 40);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(JNG_SIGNATURE);
        jngChunks(out, rgb, alpha, alphaCompression);

        File file = new File(dir, "image.jng");
        Files.write(file.toPath(), bytes.toByteArray());
        // strict: each chunk's CRC is checked
        ImageReader reader = ReaderFactory.createReader(file, true);
        assertTrue(reader instanceof JNGReader);
        assertEquals(W, reader.getWidth(0));
        // 3 channels without alpha, 4 with alpha from either source.
        assertEquals(alphaCompression < 0 ? 3 : 4, reader.getChannelCount(0));
        // JPEG decoders differ by rounding and upsampling; alpha from IDAT is exact
        assertPixels(expected(rgb, alpha, alphaCompression), grab(reader.getProducer(0), W, H), 8, alphaCompression == 8 ? 8 : 0);
    }

    /** An MNG holding two PNG frames and one JNG frame is read as three images. */
    @Test
    void readsMngFrames() throws Exception {
        BufferedImage first = image(BufferedImage.TYPE_INT_RGB, 0);
        BufferedImage second = image(BufferedImage.TYPE_INT_ARGB, 90);
        BufferedImage alpha = image(BufferedImage.TYPE_BYTE_GRAY, 40);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(MNG_SIGNATURE);
        ByteArrayOutputStream mhdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mhdr);
        d.writeInt(W);
        d.writeInt(H);
        // MHDR holds 28 bytes; the five ints after width and height stay 0.
        d.write(new byte[20]);
        chunk(out, "MHDR", mhdr.toByteArray());
        // Framing mode 1.
        chunk(out, "FRAM", new byte[]{1});
        // All chunks, IHDR to IEND, so each PNG stands as a complete embedded image.
        copyChunks(out, write(first, "png"), null);
        copyChunks(out, write(second, "png"), null);
        // The JNG is embedded without its signature; jngChunks ends it with IEND.
        jngChunks(out, first, alpha, 0);
        chunk(out, "MEND", new byte[0]);

        ImageReader reader = ReaderFactory.createReader(bytes.toByteArray());
        assertTrue(reader instanceof MNGReader);
        assertEquals(3, reader.getImageCount());
        assertTrue(((MNGReader) reader).getReader(2) instanceof JNGReader);
        // PNG frames are lossless, so both tolerances are 0, including the alpha of the ARGB
        // frame.
        assertPixels(first, grab(reader.getProducer(0), W, H), 0, 0);
        assertPixels(second, grab(reader.getProducer(1), W, H), 0, 0);
        assertPixels(expected(first, alpha, 0), grab(reader.getProducer(2), W, H), 8, 0);
    }
}
