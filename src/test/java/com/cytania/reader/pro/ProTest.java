package com.cytania.reader.pro;

import com.cytania.reader.ImageReader;
import com.cytania.reader.bmp.BmpReader;
import com.cytania.reader.gif.GIFReader;
import com.cytania.reader.jng.JNGReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.mng.MNGReader;
import com.cytania.reader.png.PngReader;
import com.cytania.reader.ppm.PPMReader;
import com.cytania.reader.pro.decoder.BmpDecoder;
import com.cytania.reader.pro.decoder.GifDecoder;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.decoder.JngDecoder;
import com.cytania.reader.pro.decoder.JpegDecoder;
import com.cytania.reader.pro.decoder.MngDecoder;
import com.cytania.reader.pro.decoder.PngDecoder;
import com.cytania.reader.pro.decoder.PpmDecoder;
import com.cytania.reader.pro.decoder.TgaDecoder;
import com.cytania.reader.pro.filter.Median;
import com.cytania.reader.tga.TargaReader;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static com.cytania.reader.png.PngReaderTest.chunk;
import static com.cytania.reader.raw.RawReaderTest.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Tiles made by TileCreator from each format's decoder, and the DisplayPanel that shows them.
 */
class ProTest {
    static final int W = 37, H = 21;

    static BufferedImage image(int type) {
        BufferedImage image = new BufferedImage(W, H, type);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                image.setRGB(x, y, 0xff000000 | (x * 6) << 16 | (y * 12) << 8 | (x < 20 ? 200 : 30));
            }
        }
        return image;
    }

    /** An 8 bit BMP compressed with RLE8, or an interlaced (Adam7) PNG. */
    static byte[] rle8OrAdam7(BufferedImage image, boolean png) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageWriter writer = ImageIO.getImageWritersByFormatName(png ? "png" : "bmp").next();
        javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
        if (png) {
            param.setProgressiveMode(javax.imageio.ImageWriteParam.MODE_DEFAULT);
        } else {
            param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType("BI_RLE8");
        }
        writer.setOutput(ImageIO.createImageOutputStream(out));
        writer.write(null, new javax.imageio.IIOImage(image, null, null), param);
        return out.toByteArray();
    }

    /** A PPM (P6) or a 32 bit Targa (type 2, bottom-up) of the image, written by hand. */
    static byte[] raw(BufferedImage image, boolean targa) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (targa) {
            bytes.write(new byte[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) W, 0, (byte) H, 0, 32, 0});
        } else {
            bytes.write(("P6\n" + W + " " + H + "\n255\n").getBytes("ISO-8859-1"));
        }
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int p = image.getRGB(x, targa ? H - 1 - y : y);
                bytes.write(targa ? new byte[]{(byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >>> 24)} : new byte[]{(byte) (p >> 16), (byte) (p >> 8), (byte) p});
            }
        }
        return bytes.toByteArray();
    }

    /** A top-down Targa of the given type and pixel size, its bytes a pattern (one raw pixel a packet if compressed). */
    static byte[] targa(int type, int bits) {
        int n = bits / 8 + (type > 8 ? 1 : 0);
        byte[] b = new byte[18 + W * H * n];
        b[2] = (byte) type;
        b[12] = W;
        b[14] = H;
        b[16] = (byte) bits;
        b[17] = 0x20;
        for (int i = 18; i < b.length; i++) {
            b[i] = (byte) (type > 8 && (i - 18) % n == 0 ? 0 : i * 37);
        }
        return b;
    }

    /** A PBM (P4) whose bits are a pattern. */
    static byte[] pbm() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(("P4\n" + W + " " + H + "\n").getBytes("ISO-8859-1"));
        for (int i = 0; i < (W + 7) / 8 * H; i++) {
            bytes.write(i * 37);
        }
        return bytes.toByteArray();
    }

    /** A JNG of the image's JPEG, or an MNG of its PNG. */
    static byte[] jngOrMng(BufferedImage image, boolean jng) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) (jng ? 0x8b : 0x8a), (byte) (jng ? 'J' : 'M'), 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(W);
        d.writeInt(H);
        if (jng) {
            d.write(new byte[]{10, 8, 8, 0, 0, 0, 0, 0});
            chunk(out, "JHDR", header.toByteArray());
            chunk(out, "JDAT", write(image, "jpg"));
            chunk(out, "IEND", new byte[0]);
        } else {
            d.write(new byte[20]);
            chunk(out, "MHDR", header.toByteArray());
            byte[] png = write(image, "png");
            out.write(png, 8, png.length - 8);
            chunk(out, "MEND", new byte[0]);
        }
        return bytes.toByteArray();
    }

    /** The pixels of the tiles as DisplayTile shows them, within the image. */
    static int[] tiled(TiledImage tiledImage) throws IOException {
        int[] pixels = new int[W * H];
        // the last tile first, as for a panel scrolled to the end
        for (int ty = tiledImage.getTileCountY() - 1; ty >= 0; ty--) {
            for (int tx = tiledImage.getTileCountX() - 1; tx >= 0; tx--) {
                TileInfo tile = tiledImage.getTile(tx, ty);
                Object data = DisplayTile.create(tile).getPixelData();
                for (int y = 0; y < tile.height && ty * tile.height + y < H; y++) {
                    for (int x = 0; x < tile.width && tx * tile.width + x < W; x++) {
                        int i = y * tile.width + x;
                        int v = data instanceof int[] ? ((int[]) data)[i] : 0xff000000 | 0x10101 * (((byte[]) data)[i] & 0xff);
                        pixels[(ty * tile.height + y) * W + tx * tile.width + x] = v;
                    }
                }
            }
        }
        return pixels;
    }

    static TiledImage tiledImage(ImageDecoder decoder) {
        return new TiledImage(new TileCreator(decoder, 16, 8, false), W, H, 16, 8);
    }

    /** Each format's decoder: the tiles hold the image as its reader reads it whole. */
    @Test
    void decodersGiveTheWholeImage() throws Exception {
        BufferedImage rgb = image(BufferedImage.TYPE_INT_RGB);
        BufferedImage grey = image(BufferedImage.TYPE_BYTE_GRAY);
        BufferedImage indexed = image(BufferedImage.TYPE_BYTE_INDEXED);
        // a GIF whose image has no colour table of its own and says 0 in its size bits (as ImageMagick writes it)
        byte[] gif = write(indexed, "gif");
        gif[13 + 768 + 9] &= ~7;
        Object[][] cases = {
                {new PngReader(write(rgb, "png")), "png"},
                {new PngReader(write(grey, "png")), "png"},
                {new PngReader(write(image(BufferedImage.TYPE_INT_ARGB), "png")), "png"},
                {new PngReader(write(image(BufferedImage.TYPE_USHORT_GRAY), "png")), "png"},
                {new PngReader(write(image(BufferedImage.TYPE_BYTE_BINARY), "png")), "png"},
                {new PngReader(rle8OrAdam7(rgb, true)), "png"},
                {new JpegReader(write(rgb, "jpg")), "jpeg"},
                {new JpegReader(write(grey, "jpg")), "jpeg"},
                {new BmpReader(write(rgb, "bmp")), "bmp"},
                {new BmpReader(write(indexed, "bmp")), "bmp"},
                {new BmpReader(rle8OrAdam7(indexed, false)), "bmp"},
                {new BmpReader(write(image(BufferedImage.TYPE_USHORT_565_RGB), "bmp")), "bmp"},
                {new GIFReader(gif), "gif"},
                {new PPMReader(raw(rgb, false)), "ppm"},
                {new PPMReader(pbm()), "ppm"},
                {new TargaReader(raw(rgb, true)), "tga"},
                {new TargaReader(targa(3, 8)), "tga"},
                {new TargaReader(targa(11, 8)), "tga"},
                {new TargaReader(targa(2, 16)), "tga"},
                {new JNGReader(jngOrMng(rgb, true)), "jng"},
                {new MNGReader(jngOrMng(rgb, false)), "mng"},
        };
        for (Object[] c : cases) {
            ImageReader reader = (ImageReader) c[0];
            String format = (String) c[1];
            ImageDecoder decoder = format.equals("png") ? new PngDecoder((PngReader) reader)
                    : format.equals("jpeg") ? new JpegDecoder((JpegReader) reader)
                    : format.equals("bmp") ? new BmpDecoder((BmpReader) reader)
                    : format.equals("gif") ? new GifDecoder((GIFReader) reader, 0)
                    : format.equals("ppm") ? new PpmDecoder((PPMReader) reader)
                    : format.equals("tga") ? new TgaDecoder(reader)
                    : format.equals("jng") ? new JngDecoder((JNGReader) reader)
                    : new MngDecoder((MNGReader) reader, 0);
            // the tiles first: the reader has decoded nothing yet
            int[] shown = tiled(tiledImage(decoder));
            assertArrayEquals((int[]) reader.getAsArray(0, true), shown, format + " " + decoder.getColorInfo().getColorSpace());
        }
    }

    /** A region of a bottom-up BMP, of a bottom-up 32 bit Targa and of a PNG: the tiles hold that part of the image. */
    @Test
    void decodersCutARegion() throws Exception {
        BufferedImage rgb = image(BufferedImage.TYPE_INT_RGB);
        com.cytania.java.Rectangle region = new com.cytania.java.Rectangle(5, 3, 20, 12);
        ImageReader[] readers = {new BmpReader(write(rgb, "bmp")), new TargaReader(raw(rgb, true)), new PngReader(write(rgb, "png"))};
        for (ImageReader reader : readers) {
            ImageDecoder decoder = reader instanceof BmpReader ? new BmpDecoder((BmpReader) reader, region)
                    : reader instanceof PngReader ? new PngDecoder((PngReader) reader, region) : new TgaDecoder(reader, region);
            TiledImage tiledImage = new TiledImage(new TileCreator(decoder, 16, 8, false), 20, 12, 16, 8);
            for (int y = 0; y < 12; y++) {
                for (int x = 0; x < 20; x++) {
                    int[] p = tiledImage.getPixel(x, y, null);
                    assertEquals(rgb.getRGB(x + 5, y + 3), 0xff000000 | p[0] << 16 | p[1] << 8 | p[2], reader + " " + x + "," + y);
                }
            }
        }
    }

    /** The panel, painted headless, shows the image once the worker threads have made its tiles. */
    @Test
    void panelShowsTheImage() throws Exception {
        BufferedImage rgb = image(BufferedImage.TYPE_INT_RGB);
        DisplayPanel panel = new DisplayPanel(tiledImage(new PngDecoder(new PngReader(write(rgb, "png")))));
        panel.setSize(panel.getPreferredSize());
        BufferedImage shown = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        int[] expected = rgb.getRGB(0, 0, W, H, null, 0, W);
        for (int i = 0; i < 100 && !java.util.Arrays.equals(expected, shown.getRGB(0, 0, W, H, null, 0, W)); i++) {
            Thread.sleep(50);
            Graphics2D g = shown.createGraphics();
            panel.paint(g);
            g.dispose();
        }
        assertArrayEquals(expected, shown.getRGB(0, 0, W, H, null, 0, W));
    }

    static int[] xywh(com.cytania.java.Rectangle r) {
        return new int[]{r.x, r.y, r.width, r.height};
    }

    /** The tiles enclosed by an area off the tile grid lie inside it; a median and a maximum filter. */
    @Test
    void enclosedTilesAndMedianFilter() throws Exception {
        com.cytania.java.Rectangle area = new com.cytania.java.Rectangle(5, 3, 40, 20);
        ImageDecoder decoder = new PngDecoder(new PngReader(write(image(BufferedImage.TYPE_INT_RGB), "png")));
        TileCreator creator = new TileCreator(decoder, 16, 8, false);
        // of the 16 x 8 tiles only 1,1 lies inside 5..45 x 3..23; of the decoder's rows of 37 none does
        assertArrayEquals(new int[]{1, 1, 1, 1}, xywh(creator.getEnclosedTiles(area)));
        assertArrayEquals(new int[]{1, 1, 1, 1}, xywh(new TiledImage(creator, W, H, 16, 8).getEnclosedTiles(area)));
        assertArrayEquals(new int[]{1, 3, 0, 20}, xywh(decoder.getEnclosedTiles(area)));

        int[][] grey = new int[4][4];
        for (int i = 0; i < 16; i++) {
            grey[i / 4][i % 4] = 0xff000000 | i * 0x010101;
        }
        // the 3 x 3 window at 1,1 holds 0, 1, 2, 4, 5, 6, 8, 9, 10; a filter gives the same twice
        Median median = new Median(Median.TYPE_MEDIAN);
        assertEquals(0xff050505, median.filter(1, grey)[0][1]);
        assertEquals(0xff050505, median.filter(1, grey)[0][1]);
        // the last window, rows 1 to 3, holds 4, 5, 6, 8, 9, 10, 12, 13, 14
        assertEquals(0xff090909, median.filter(1, grey)[1][1]);
        assertEquals(0xff0a0a0a, new Median(Median.TYPE_MAX).filter(1, grey)[0][1]);
    }

    /** Gaussian.main normalizes its kernel: the sum printed first is 1. */
    @Test
    void gaussianKernelIsNormalized() {
        FloatGrid grid = Gaussian.buildKernel(2);
        grid.normalize();
        assertEquals(1f, Gaussian.sum(grid.values), 1e-5f);
    }
}
