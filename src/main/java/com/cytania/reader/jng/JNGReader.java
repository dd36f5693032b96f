/*
 * Reads a JNG stream's chunks once at construction, keeps the first JHDR, and builds producers on
 * demand. Without alpha, the joined JDAT data is decoded as a JPEG that is given the region. With
 * alpha (colour types 12 and 14), JngProducer grabs the JPEG pixels and the alpha values as ARGB
 * and puts each alpha value into the top byte. Alpha comes from the joined JDAA data when the
 * alpha compression is 8, otherwise from JNGAlphaReader over the chunks. Every metadata answer is
 * derived from the header's colour type, and exactly one image is reported.
 */
package com.cytania.reader.jng;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.png.Chunks;
import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.reader.png.chunk.pHYschunk;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reader for JNG images: a JPEG stream in JDAT chunks, with alpha from PNG
 * image data (IDAT) or from a grey JPEG stream (JDAA).
 */
public class JNGReader extends AbstractImageReader {
    /**
     * The first chunk starts right after these 8 bytes, which is why the default start is
     * SIGNATURE.length.
     */
    static final byte[] SIGNATURE = {(byte) 139, 74, 78, 71, 13, 10, 26, 10};

    /**
     * Filled by readChunks; chunk data is joined from it each time a producer is made.
     */
    protected Chunks chunks = new Chunks();
    JHDRchunk header;
    /**
     * Copied into each producer when it is created, so setROI does not affect producers that
     * already exist.
     */
    Rectangle region;
    // checks the CRC of every chunk
    boolean strict;

    public JNGReader(File file) throws IOException {
        this(file, false);
    }

    public JNGReader(File file, boolean strict) throws IOException {
        this.strict = strict;
        // ro must be set before readChunks, which reads through it.
        ro = new UIOStreamBuilder(file).create();
        readChunks(SIGNATURE.length);
    }

    public JNGReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).create());
    }

    public JNGReader(RandomAccessInput in) throws IOException {
        // Assumes the signature sits at position 0 and skips it. strict keeps its default of
        // false.
        this(in, SIGNATURE.length);
    }

    /**
     * Reads the chunks that start at the given position, up to IEND.
     */
    public JNGReader(RandomAccessInput in, long start) throws IOException {
        ro = in;
        // A non-zero start allows chunks embedded at a later position in a larger stream.
        readChunks(start);
    }

    public static boolean canRead(byte[] data) {
        if (data == null || data.length < SIGNATURE.length) {
            return false;
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (data[i] != SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    private void readChunks(long start) throws IOException {
        ro.seek(start);
        // strict is forwarded, so CRC checks happen only when the File constructor asked for them.
        chunks.read(ro, strict);
        PngChunk[] found = chunks.get(PngChunk.JHDR);
        // Without a JHDR the constructor fails; with several, only the first is used.
        if (found.length == 0) {
            throw new IOException("No JHDR chunk");
        }
        header = (JHDRchunk) found[0];
    }

    /**
     * @return the data of all chunks of a type, joined
     */
    private byte[] join(int type) {
        PngChunk[] found = chunks.get(type);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Chunks are appended in the order chunks.get returns them. With none of the type, the
        // result is an empty array.
        for (int i = 0; i < found.length; i++) {
            byte[] data = ((AbstractChunk) found[i]).getData();
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    /**
     * The JPEG stream of the JDAT chunks; with a colour depth of 20 the 8-bit
     * stream comes first, and its frame header is the one read.
     */
    JpegReader getJpegReader() throws IOException {
        return new JpegReader(join(PngChunk.JDAT));
    }

    private boolean hasAlpha() {
        return header.colorType == 12 || header.colorType == 14;
    }

    /**
     * @return the pixels of a producer as ARGB
     */
    static int[] grab(ImageProducer producer, int width, int height) throws IOException {
        // Row-major with scanline width. For example, width 4 and height 3 give 12 ints, with
        // pixel (x, y) at y*4+x.
        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(producer, 0, 0, width, height, pixels, 0, width);
        try {
            // A false result or an interruption becomes an IOException, so callers see only I/O
            // failures.
            if (!grabber.grabPixels()) {
                throw new IOException("Image data not read");
            }
        } catch (InterruptedException e) {
            throw new IOException(e.getMessage());
        }
        return pixels;
    }

    /**
     * @return alpha values, one 8-bit value in the low byte of each int
     */
    int[] readAlpha() throws IOException {
        ImageProducer alpha;
        // A value of 8 selects JPEG-coded alpha in JDAA chunks; any other value goes to
        // JNGAlphaReader.
        if (header.alphaCompression == 8) {
            alpha = new JpegReader(join(PngChunk.JDAA)).getProducer0(0);
        } else {
            alpha = new JNGAlphaReader(chunks, header).getProducer0(0);
        }
        return grab(alpha, header.width, header.height);
    }

    /**
     * Delivers the JPEG pixels with the alpha channel as ARGB.
     */
    class JngProducer extends ImageProducerAdapter {
        JngProducer() throws IOException {
            super(getFileInfo().getImageInfo(0));
            // The merged pixels are plain ARGB ints, so they are delivered with the default RGB
            // model.
            sourceColorModel = ColorModel.getRGBdefault();
        }

        public int getWidth() {
            return header.width;
        }

        public int getHeight() {
            return header.height;
        }

        protected void loadImage() throws IOException {
            int[] pixels = grab(getJpegReader().getProducer0(0), header.width, header.height);
            int[] alpha = readAlpha();
            for (int i = 0; i < pixels.length; i++) {
                // Keeps the JPEG colour and replaces its alpha. For example, pixel 0xFF336699 with
                // alpha 0x80 becomes 0x80336699.
                pixels[i] = (alpha[i] & 0xff) << 24 | (pixels[i] & 0xffffff);
            }
            setPixels(0, 0, header.width, header.height, sourceColorModel, pixels, 0, header.width);
        }
    }

    public ImageProducerAdapter getProducer0(int iIndex) throws IOException {
        // Without alpha, the JPEG producer is returned directly and the region is set on the JPEG
        // reader.
        if (!hasAlpha()) {
            JpegReader jpeg = getJpegReader();
            jpeg.setROI(0, region);
            return jpeg.getProducer0(0);
        }
        // With alpha, the region goes to the merging producer.
        ImageProducerAdapter producer = new JngProducer();
        producer.setROI(region);
        return producer;
    }

    public ImageProducerAdapter getProducer0(int iIndex, int channel) throws IOException {
        ImageProducerAdapter producer = getProducer0(iIndex);
        // The channel is set after creation, so both branches of getProducer0 support it.
        producer.setChannelToRead(channel);
        return producer;
    }

    public int getImageCount() {
        return 1;
    }

    public int getWidth(int iImageIndex) {
        return header.width;
    }

    public int getHeight(int iImageIndex) {
        return header.height;
    }

    public void setROI(int iImageIndex, Rectangle roi) {
        region = roi;
    }

    public Rectangle getROI(int iImageIndex) {
        return region;
    }

    public Rational getXResolution(int iImageIndex) {
        // Resolution comes only from a pHYs chunk; without one, the result is null.
        pHYschunk p = chunks.getPhysicalSize();
        return p == null ? null : p.getXResolution();
    }

    public Rational getYResolution(int iImageIndex) {
        pHYschunk p = chunks.getPhysicalSize();
        return p == null ? null : p.getYResolution();
    }

    public String getResolutionUnit(int iImageIndex) {
        return null;
    }

    public int getChannelCount(int iImageIndex) {
        return getSamplesPerPixel(iImageIndex);
    }

    public int getAvailableChannels(int iImageIndex) {
        return getOriginalChannels(iImageIndex);
    }

    /**
     * @return grey or red, green and blue, and alpha for colour types 12 and 14
     */
    public int getOriginalChannels(int iImageIndex) {
        // Grey types 8 and 12 give the mask 1<<18 and colour types give 7; alpha adds 1<<20. For
        // example, type 14 yields 7 | 0x100000.
        int channels = header.colorType == 8 || header.colorType == 12 ? 1 << 18 : 7;
        return hasAlpha() ? channels | 1 << 20 : channels;
    }

    public int getPixelSize(int iImageIndex) {
        return 8 * getSamplesPerPixel(iImageIndex);
    }

    /**
     * @return 1, 3, 2 or 4 for colour types 8, 10, 12 and 14
     */
    public int getSamplesPerPixel(int iImageIndex) {
        // The default covers type 14 and any unexpected value.
        switch (header.colorType) {
            case 8:
                return 1;
            case 10:
                return 3;
            case 12:
                return 2;
            default:
                return 4;
        }
    }

    public int[] getBitsPerSample(int iImageIndex) {
        int[] bps = new int[getSamplesPerPixel(iImageIndex)];
        for (int i = 0; i < bps.length; i++) {
            // Every sample is 8 bits; for example, type 14 gives {8, 8, 8, 8}.
            bps[i] = 8;
        }
        return bps;
    }

    public ColorInfo getColorInfo(int iImageIndex) throws IOException {
        ColorInfoBuilder builder = new ColorInfoBuilder().setBitsPerSample(getBitsPerSample(iImageIndex));
        switch (header.colorType) {
            case 8:
                return builder.setColorSpace(12).create();
            case 10:
                return builder.setColorSpace(10).create();
            case 12:
                return builder.setColorSpace(13).create();
            default:
                return builder.setColorSpace(11).create();
        }
    }
}
