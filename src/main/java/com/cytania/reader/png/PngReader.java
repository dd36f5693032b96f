/*
 * Reads a single-image PNG by parsing its chunk list once and answering size, depth, channel,
 * colour and resolution queries from the IHDR, PLTE, tRNS and pHYs chunks. Every constructor
 * positions the input past the signature, or at a given start, and calls readHeader, which goes
 * through rawReadImpl so the chunks are read only on the first call. getProducer0 builds a fresh
 * PngProducer on each call and hands it the region stored by setROI. Most queries go through
 * getHeader, so an IHDR chunk must have been read.
 */
package com.cytania.reader.png;

import com.cytania.java.Event;
import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.png.chunk.IHDRchunk;
import com.cytania.reader.png.chunk.PLTEchunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.reader.png.chunk.pHYschunk;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Reader for PNG images.
 */
public class PngReader extends AbstractImageReader {
    /**
     * canRead compares the first bytes of the data with this sequence, and the file and stream
     * constructors skip exactly this many bytes before reading chunks.
     */
    static final byte[] SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    /**
     * Filled once by rawReadImpl; every metadata getter and each RowDecoder looks chunks up here.
     */
    protected Chunks chunks = new Chunks();
    /**
     * Cleared on the first rawReadImpl so later calls, such as the one in getProducer0, do not
     * parse the chunks again.
     */
    protected boolean firstRead = true;
    /**
     * Stays null until setROI; passed as it is to each new producer.
     */
    Rectangle region;
    // checks the CRC of every chunk
    boolean strict;
    /**
     * Replaced on every getProducer0 call, so a producer returned earlier is not reused.
     */
    ImageProducerAdapter producer;

    public PngReader() {
    }

    public PngReader(byte[] bytes) throws IOException {
        this(new UIOStreamBuilder(bytes).create());
    }

    public PngReader(File file) throws IOException {
        this(file, false);
    }

    public PngReader(File file, boolean strict) throws IOException {
        this.strict = strict;
        ro = new UIOStreamBuilder(file).create();
        ro.seek(SIGNATURE.length);
        readHeader();
    }

    /**
     * Data handed in as a stream is taken to begin with the signature, so the chunks start right
     * after it.
     */
    public PngReader(RandomAccessInput in) throws IOException {
        this(in, SIGNATURE.length);
    }

    /**
     * Reads the chunks that start at the given position, up to IEND.
     */
    public PngReader(RandomAccessInput in, long start) throws IOException {
        // strict keeps its default false on this path, so CRCs are checked only through the File
        // constructor with strict true.
        ro = in;
        ro.seek(start);
        readHeader();
    }

    /**
     * Returns false for null or for fewer bytes than the signature; any bytes after it are not
     * looked at.
     */
    public static boolean canRead(byte[] b) {
        if (b == null || b.length < SIGNATURE.length) {
            return false;
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (b[i] != SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the bits of a row that lie in r.x to r.x + r.width.
     */
    static byte[] cropRow(int pixelSize, byte[] row, Rectangle r) {
        // Example with pixelSize 4, r.x 3, r.width 2: out has (8 + 7) / 8 = 1 byte, start = 12 / 8
        // = 1 and shift = 12 % 8 = 4, so out[0] is the low nibble of row[1] followed by the high
        // nibble of row[2], which are bits 12 to 19.
        byte[] out = new byte[(r.width * pixelSize + 7) / 8];
        int start = r.x * pixelSize / 8;
        int shift = r.x * pixelSize % 8;
        for (int i = 0; i < out.length; i++) {
            // Past the end of the row the following byte counts as zero; with shift 0 the term
            // next >> 8 is zero anyway, because next is 0 to 255.
            int next = start + i + 1 < row.length ? row[start + i + 1] & 0xff : 0;
            // The byte cast drops the bits that << shift pushes above bit 7.
            out[i] = (byte) ((row[start + i] & 0xff) << shift | next >> (8 - shift));
        }
        return out;
    }

    protected void readHeader() throws IOException {
        rawReadImpl();
    }

    protected void rawReadImpl() throws IOException {
        if (firstRead) {
            firstRead = false;
            chunks.read(ro, strict);
        }
    }

    protected void createProducer() throws IOException {
        producer = new PngProducer(this);
    }

    LineReader getLineReader() {
        return LineReaderFactory.createLineReader(this);
    }

    void fireEvent(Event e) {
        post(e);
    }

    private IHDRchunk getHeader() {
        return (IHDRchunk) chunks.get(PngChunk.IHDR)[0];
    }

    protected int getWidth() {
        return getHeader().width;
    }

    protected int getHeight() {
        return getHeader().height;
    }

    protected int getBPS() {
        return getHeader().bitDepth;
    }

    /**
     * Colour type 2 has three samples, 4 has two and 6 has four; types 0 and 3 fall to the default
     * of one sample (grey or palette index).
     */
    protected int getSamplesPerPixel() {
        switch (getColorType()) {
            case 2:
                return 3;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                return 1;
        }
    }

    public int getColorType() {
        return getHeader().colorType;
    }

    public int getInterlaceMethod() {
        return getHeader().interlaceMethod;
    }

    public int getImageCount() {
        return 1;
    }

    public int getWidth(int iImageIndex) {
        return getWidth();
    }

    public int getHeight(int iImageIndex) {
        return getHeight();
    }

    public void setROI(int iImageIndex, Rectangle roi) {
        region = roi;
    }

    public Rectangle getROI(int iImageIndex) {
        return region;
    }

    public Rational getXResolution(int iImageIndex) {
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
        return getSamplesPerPixel();
    }

    /**
     * A palette image also offers the three bits that colour type 2 reports, and any tRNS chunk
     * adds bit 20, the transparency bit.
     */
    public int getAvailableChannels(int iImageIndex) {
        int channels = getOriginalChannels(iImageIndex);
        if (getColorType() == 3) {
            channels |= 7;
        }
        if (chunks.get(PngChunk.tRNS).length > 0) {
            channels |= 1 << 20;
        }
        return channels;
    }

    public int getOriginalChannels(int iImageIndex) {
        switch (getColorType()) {
            case 0:
                // Grey images give a different bit for 1-bit depth than for deeper ones.
                return getBPS() == 1 ? 1 << 16 : 1 << 18;
            case 2:
                return 7;
            case 3:
                return 1 << 17;
            case 4:
                // Types 4 and 6 carry alpha in the data, so they include bit 20 even without tRNS.
                return 1 << 18 | 1 << 20;
            default:
                return 7 | 1 << 20;
        }
    }

    /**
     * Example: colour type 6 at depth 16 gives 16 * 4 = 64 bits per pixel.
     */
    public int getPixelSize(int iImageIndex) {
        return getBPS() * getSamplesPerPixel();
    }

    public int getSamplesPerPixel(int iImageIndex) {
        return getSamplesPerPixel();
    }

    public int[] getBitsPerSample(int iImageIndex) {
        int[] bps = new int[getSamplesPerPixel()];
        for (int i = 0; i < bps.length; i++) {
            bps[i] = getBPS();
        }
        return bps;
    }

    public ColorInfo getColorInfo(int iImageIndex) {
        ColorInfoBuilder builder = new ColorInfoBuilder().setBitsPerSample(getBitsPerSample(iImageIndex));
        switch (getColorType()) {
            case 0:
                return builder.setColorSpace(12).create();
            case 2:
                return builder.setColorSpace(10).create();
            case 3:
                // Colour type 3 needs a PLTE chunk, since index [0] is read without a length
                // check; the table holds three bytes per entry and is indexed at the image's bit
                // depth.
                PLTEchunk palette = (PLTEchunk) chunks.get(PngChunk.PLTE)[0];
                return builder.setColorTable(new ColorTable.ColorTableByte(getBPS(), palette.getData(), 3)).create();
            case 4:
                return builder.setColorSpace(13).create();
            default:
                return builder.setColorSpace(11).create();
        }
    }

    /**
     * rawReadImpl does nothing once the constructor has read the chunks; the producer is created
     * before setROI because the region is applied to the new instance.
     */
    public ImageProducerAdapter getProducer0(int iImageIndex) throws IOException {
        rawReadImpl();
        createProducer();
        producer.setROI(region);
        return producer;
    }

    /**
     * The channel is set after getProducer0 has replaced the producer, so it applies only to the
     * one returned here.
     */
    public ImageProducerAdapter getProducer0(int iImageIndex, int channel) throws IOException {
        getProducer0(iImageIndex);
        producer.setChannelToRead(channel);
        return producer;
    }
}
