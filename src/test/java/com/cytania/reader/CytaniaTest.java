/*
 * Builds small images in memory, reads them back and checks their size and sample colours. Each
 * image is written with an ImageIO writer or as a hand-built PPM, then read through ReaderFactory,
 * either by Cytania.readImage with ImageProcOptions or straight from the reader. quarters gives
 * four flat colour blocks, so assertQuarters can test each block at its centre, away from the
 * edges where scaling mixes colours. Other tests drive AMScale and ArrayImageConsumer directly,
 * and check FileInfo and ImageInfo bounds.
 */
package com.cytania.reader;

import com.cytania.java.Dimension;
import com.cytania.java.Rectangle;
import com.cytania.reader.scale.AMScale;
import org.junit.jupiter.api.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Cytania.readImage scaled, with a region and alpha; getAsArray; FileInfo. Images are made here.
 */
class CytaniaTest {

    /**
     * Opaque ARGB ints, so they compare directly with what BufferedImage.getRGB returns.
     */
    static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00, YELLOW = 0xffffff00;

    /** quarters: red, blue above, green, yellow below */
    static BufferedImage quarters(int w, int h, int type) {
        BufferedImage im = new BufferedImage(w, h, type);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Integer halves split the image: for w = 300, columns 0 to 149 are red or green
                // and 150 to 299 are blue or yellow.
                im.setRGB(x, y, y < h / 2 ? (x < w / 2 ? RED : BLUE) : (x < w / 2 ? GREEN : YELLOW));
            }
        }
        return im;
    }

    /**
     * Writes a binary P6 with maximum 255; the header states the size, so the image needs no other
     * metadata.
     */
    static byte[] ppm(BufferedImage im) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("P6\n" + im.getWidth() + " " + im.getHeight() + "\n255\n").getBytes());
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                int c = im.getRGB(x, y);
                // ByteArrayOutputStream.write keeps only the low 8 bits, so the shifts give red,
                // green and blue, and the alpha byte is never written.
                out.write(c >> 16);
                out.write(c >> 8);
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    /** pages written in turn; a PNG gets the pixels per metre given in meter */
    static byte[] write(String format, int[] meter, BufferedImage... pages) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(ios);
            IIOMetadata meta = null;
            if (meter != null) {
                // Builds on the writer's default metadata for the first page's type; the pHYs node
                // below is merged into that tree in the native PNG format.
                meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(pages[0]), null);
                IIOMetadataNode phys = new IIOMetadataNode("pHYs");
                phys.setAttribute("pixelsPerUnitXAxis", "" + meter[0]);
                phys.setAttribute("pixelsPerUnitYAxis", "" + meter[1]);
                phys.setAttribute("unitSpecifier", "meter");
                IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
                root.appendChild(phys);
                meta.mergeTree("javax_imageio_png_1.0", root);
            }
            // One page is written with the metadata built above; several pages go through a write
            // sequence without metadata, which is how a multi-page GIF is made.
            if (pages.length == 1) {
                writer.write(new IIOImage(pages[0], null, meta));
            } else {
                writer.prepareWriteSequence(null);
                for (BufferedImage page : pages) {
                    writer.writeToSequence(new IIOImage(page, null, null), null);
                }
                writer.endWriteSequence();
            }
        }
        return bytes.toByteArray();
    }

    static BufferedImage read(byte[] file, ImageProcOptions options) throws Exception {
        // The reader is made from the bytes and set on the options, and the options are passed to
        // readImage.
        return (BufferedImage) Cytania.readImage(options.setSource(ReaderFactory.createReader(file)));
    }

    /** the quarters of a w x h result, checked away from their borders */
    static void assertQuarters(BufferedImage im, int w, int h) {
        assertEquals(w, im.getWidth());
        assertEquals(h, im.getHeight());
        int[] expected = {RED, BLUE, GREEN, YELLOW};
        for (int q = 0; q < 4; q++) {
            // q % 2 picks the column and q / 2 the row, then a quarter of the size is added: for
            // 100 x 67 and q = 3, x = 50 + 25 = 75 and y = 33 + 16 = 49.
            int x = q % 2 * w / 2 + w / 4, y = q / 2 * h / 2 + h / 4;
            // Compared as hex strings, so a failure shows both colours in a readable form.
            assertEquals(Integer.toHexString(expected[q]), Integer.toHexString(im.getRGB(x, y)), "quarter " + q);
        }
    }

    @Test
    void readImageInEachScaleMode() throws Exception {
        byte[] gif = write("gif", null, quarters(300, 200, BufferedImage.TYPE_BYTE_INDEXED));
        byte[] ppm = ppm(quarters(300, 200, BufferedImage.TYPE_INT_RGB));
        // the larger side, through the indexed scaler and through ARGB ints
        assertQuarters(read(gif, new ImageProcOptions().setScale(100)), 100, 67);
        assertQuarters(read(ppm, new ImageProcOptions().setScale(100)), 100, 67);
        // A portrait source gives 67 x 100, so the single number fits the larger side, whichever
        // side that is; 200 x 100 / 300 = 66.7 gives 67.
        assertQuarters(read(ppm(quarters(200, 300, BufferedImage.TYPE_INT_RGB)), new ImageProcOptions().setScale(100)), 67, 100);
        // A float factor scales both sides: 300 x 200 at 0.5 gives 150 x 100.
        assertQuarters(read(ppm, new ImageProcOptions().setScale(0.5f)), 150, 100);
        // Only the width is scaled; the height stays 200.
        assertQuarters(read(ppm, new ImageProcOptions().setScaleX(0.5f)), 150, 200);
        // A zero height follows the aspect ratio: 200 x 60 / 300 = 40.
        assertQuarters(read(ppm, new ImageProcOptions().setScale(new Dimension(60, 0))), 60, 40);
        // Both sides given: the result has exactly that size and the aspect ratio is not kept.
        assertQuarters(read(ppm, new ImageProcOptions().setScale(new Dimension(30, 80))), 30, 80);
        // pixels twice as wide as high: 100 x 50 pixels show as 4 : 1
        byte[] png = write("png", new int[]{1000, 2000}, quarters(100, 50, BufferedImage.TYPE_INT_RGB));
        // The width stays 100 and the height becomes 50 x 1000 / 2000 = 25.
        assertQuarters(read(png, new ImageProcOptions().setAdjustAspectRatio(true)), 100, 25);
    }

    /** AMScale: each channel the mean of the average and the median pixel, with no carry between channels */
    @Test
    void amScaleBlendsEachChannel() {
        // Each channel of the expected value is a rounded-down mean: alpha (0xde + 0xff) / 2 = 238
        // = 0xee, and blue (2 + 3) / 2 = 2.
        int[][] src = {{0xff000001, 0x7f000101, 0xff000000, 0xff000000}, {0xff010203, 0xfe040506, 0xff000000, 0xff000000}};
        int[][] dst = new int[1][2];
        new AMScale(4, 2, src, dst).doScale();
        // the average is 0xde010202, the median 0xff010203
        assertEquals(0xee010202, dst[0][0]);
    }

    @Test
    void readImageWithRoiAndAlpha() throws Exception {
        BufferedImage argb = quarters(40, 20, BufferedImage.TYPE_INT_ARGB);
        // One translucent pixel inside the region; it falls at (10, 2) of the region's result.
        argb.setRGB(25, 5, 0x40123456);
        byte[] png = write("png", null, argb);
        Rectangle roi = new Rectangle(15, 3, 20, 10);
        BufferedImage alpha = read(png, new ImageProcOptions().setRoi(roi).setIncludeAlpha(true));
        BufferedImage opaque = read(png, new ImageProcOptions().setRoi(roi));
        // With alpha included, the region's pixels equal the source's, including the alpha 0x40
        // pixel.
        assertArrayEquals(argb.getRGB(15, 3, 20, 10, null, 0, 20), alpha.getRGB(0, 0, 20, 10, null, 0, 20));
        // Without alpha the same pixel keeps its colour and reads as fully opaque.
        assertEquals(0xff123456, opaque.getRGB(10, 2));
        // a region off the left edge, scaled
        byte[] ppm = ppm(quarters(300, 200, BufferedImage.TYPE_INT_RGB));
        // The region covers x 100 to 199 and y 50 to 149 and is centred on the split at (150,
        // 100), so each colour fills one quarter of the 50 x 50 result.
        assertQuarters(read(ppm, new ImageProcOptions().setRoi(new Rectangle(100, 50, 100, 100)).setScale(50)), 50, 50);
        // colour transform 2: gray bytes
        BufferedImage gray = read(ppm, new ImageProcOptions().setRoi(new Rectangle(0, 0, 10, 10)).setColorTransform(2));
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, gray.getType());
        // The 10 x 10 corner is all red; 76 is 255 x 0.299 rounded down.
        assertEquals(76, gray.getRaster().getSample(5, 5, 0));
    }

    @Test
    void getAsArray() throws Exception {
        BufferedImage im = quarters(30, 20, BufferedImage.TYPE_BYTE_INDEXED);
        ImageReader reader = ReaderFactory.createReader(write("gif", null, im));
        // With true, getAsArray gives ARGB ints that equal what ImageIO reads from the same GIF.
        assertArrayEquals(im.getRGB(0, 0, 30, 20, null, 0, 30), (int[]) reader.getAsArray(0, true));
        // 4 bits per pixel: ARGB, and the indices packed two to a byte
        byte[] ramp = new byte[16];
        for (int i = 0; i < 16; i++) {
            // i x 17 spreads the 16 levels from 0 to 255 (15 x 17 = 255).
            ramp[i] = (byte) (i * 17);
        }
        // A 4-bit TYPE_BYTE_BINARY image packs two pixels in a byte, so a 7-pixel row takes 4
        // bytes and the last low nibble is padding.
        BufferedImage packed = new BufferedImage(7, 3, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, ramp, ramp, ramp));
        for (int i = 0; i < 21; i++) {
            // The 21 pixels get indices 0 to 15 and then 0 to 4.
            packed.getRaster().setSample(i % 7, i / 7, 0, i % 16);
        }
        reader = ReaderFactory.createReader(write("png", null, packed));
        assertArrayEquals(packed.getRGB(0, 0, 7, 3, null, 0, 7), (int[]) reader.getAsArray(0, true));
        // With false, the packed bytes come back as stored: 3 rows of 4 bytes, the same as the
        // raster's buffer.
        assertArrayEquals(((DataBufferByte) packed.getRaster().getDataBuffer()).getData(), (byte[]) reader.getAsArray(0, false));
        // a block of bytes at x 2, as RGB and as gray
        IndexColorModel cm = new IndexColorModel(8, 2, new byte[]{0, (byte) 255}, new byte[2], new byte[2]);
        // Runs once for each transform constant from XFORM_RGB up to XFORM_GRAY.
        for (int transform = ArrayImageConsumer.XFORM_RGB; transform <= ArrayImageConsumer.XFORM_GRAY; transform++) {
            ArrayImageConsumer consumer = new ArrayImageConsumer(transform);
            consumer.setDimensions(4, 2);
            consumer.setColorModel(cm);
            // A block 2 wide and 1 high at (2, 1) gets indices 1 and 0, so array element 1 x 4 + 2
            // = 6 is the red pixel.
            consumer.setPixels(2, 1, 2, 1, cm, new byte[]{1, 0}, 0, 2);
            consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
            Object array = consumer.getArray();
            // As RGB the pixel is RED; as gray it is 76, the same value the colour-transform test
            // expects for red.
            assertEquals(transform == ArrayImageConsumer.XFORM_RGB ? RED : 76,
                    array instanceof int[] ? ((int[]) array)[6] : ((byte[]) array)[6] & 0xff);
        }
        // kept as delivered, 4-bit indices packed: the block at x 2 is the second byte of its row
        IndexColorModel cm4 = new IndexColorModel(4, 2, new byte[]{0, (byte) 255}, new byte[2], new byte[2]);
        ArrayImageConsumer consumer = new ArrayImageConsumer(ArrayImageConsumer.XFORM_NONE);
        consumer.setDimensions(4, 2);
        consumer.setColorModel(cm4);
        consumer.setPixels(2, 1, 2, 1, cm4, new byte[]{1, 0}, 0, 2);
        consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
        // 4 pixels at 4 bits take 2 bytes per row; index 1 goes in the high nibble of the second
        // byte of row 1, which gives 0x10, and all other bytes stay 0.
        assertArrayEquals(new byte[]{0, 0, 0, 0x10}, (byte[]) consumer.getArray());
    }

    @Test
    void fileInfoOfMultiPageGif() throws Exception {
        // A two-page GIF, 30 x 20 and then 12 x 17.
        FileInfo info = FileInfo.getFileInfo(write("gif", null, quarters(30, 20, BufferedImage.TYPE_BYTE_INDEXED),
                quarters(12, 17, BufferedImage.TYPE_BYTE_INDEXED)));
        assertEquals(2, info.getImageCount());
        Rectangle bounds = info.getImageInfo(1).getBounds();
        // The second page's bounds start at the origin and have its own size, not the first
        // page's.
        assertArrayEquals(new int[]{0, 0, 12, 17}, new int[]{bounds.x, bounds.y, bounds.width, bounds.height});
        // Page 0 comes from a TYPE_BYTE_INDEXED image, and the test expects 8 bits per pixel for
        // it.
        assertEquals(8, info.getImageInfo(0).getColorInfo().getBitsPerPixel());
        // the union of two layers
        bounds = new ImageInfo(null, new LayerInfo[]{new LayerInfo(2, 1, 5, 9), new LayerInfo(0, 4, 8, 6)}).getBounds();
        assertArrayEquals(new int[]{1, 0, 8, 8}, new int[]{bounds.x, bounds.y, bounds.width, bounds.height});
    }
}
