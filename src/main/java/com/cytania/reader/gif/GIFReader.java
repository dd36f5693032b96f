/*
 * Opens a GIF stream and indexes all of its images up front. The main constructor reads past the
 * six-byte signature, which canRead checks separately, then reads the screen descriptor and any
 * global color table. It then builds one GIFPage after another at the file pointer, where each
 * page's parsing leaves the pointer at the start of the next. It stops at the trailer ';' or at a
 * page without an image descriptor. The other constructors wrap a byte array or file in a
 * RandomAccessInput and delegate, and the per-page accessors read from the page's descriptor and
 * color model.
 */
package com.cytania.reader.gif;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;

public class GIFReader extends AbstractImageReader {

    public static final byte[] GIF_SIGNATURE_87A = {'G', 'I', 'F', '8', '7', 'a'};
    public static final byte[] GIF_SIGNATURE_89A = {'G', 'I', 'F', '8', '9', 'a'};
 
    public static final int IMAGE_SEPARATOR = 0x2C;
    Vector pages = new Vector();
    /**
     * Null when the screen descriptor declares no global table. Every page without a local table
     * uses this table object.
     */
    ColorTable2 globalColorMap;
    ScreenDescriptor screenDescriptor;
    /**
     * One region of interest per page. Entries stay null until setROI is called.
     */
    Rectangle[] rois;

    public GIFReader(byte[] bytes) throws IOException {
        this(new UIOStreamBuilder(bytes).setMode(strings[0]).setByteOrder(18761).create());
        
    }

    public GIFReader(byte[] bytes, final int start, final int len)
        throws IOException {
        // Limits the stream to len bytes starting at start in the array.
        this(new UIOStreamBuilder(bytes).setMode(strings[0]).setStart(start)
            .setLength(len).setByteOrder(18761).create());
    }

    public GIFReader(final File file) throws IOException {
        this(new UIOStreamBuilder(file).setByteOrder(18761)
                .create());
    }

    public GIFReader(final File file, final boolean isWriteAccess) throws IOException {
        this(new UIOStreamBuilder(file).setMode(isWriteAccess ? strings[0] : "").setByteOrder(18761)
                .create());
    }

    public GIFReader(RandomAccessInput rai) throws IOException {
        this(rai, 0);
    }

    public GIFReader(RandomAccessInput rai, long offset) throws IOException{
        byte[] buff = new byte[6];
        // ro is not declared here. readPage reads through it, so it must be set before the page
        // loop.
        ro = rai;
        rai.seek(offset);

        //getting signature
        rai.readFully(buff);

        // The screen descriptor starts right after the six signature bytes.
        long p = rai.getFilePointer();
        screenDescriptor = new ScreenDescriptor(rai, p);
        if (screenDescriptor.hasGlobalColorTable()) {
            globalColorMap = new ColorTable2(rai, rai.getFilePointer(), screenDescriptor.getColorMapSize());
        }
        
        do {
            // Each page is read from wherever the previous page's parsing left the pointer.
            GIFPage gifPage = readPage(rai.getFilePointer());
            // extensions after the last image end with the trailer and make no page
            if (gifPage == null || gifPage.descriptor == null) {
                break;
            }
            pages.add(gifPage);
        } while (true);
        
        // Sized after the loop, so there is exactly one slot for each page found.
        rois = new Rectangle[getImageCount()];
    }

    /**
     * Gets a screen descriptor of the specified GIF file.
     *
     * @return ScreenDescriptor
     */
    public ScreenDescriptor getScreenDescriptor() {
        return screenDescriptor;
    }

    /**
     * Needs at least six bytes and accepts only GIF87a or GIF89a, matched case-sensitively. For
     * "GIF89a", the first loop fails at index 4 ('7' against '9'), and the second loop then
     * matches.
     */
    public static boolean canRead(byte[] testArray) {
        if(testArray == null || testArray.length < GIF_SIGNATURE_87A.length) return false;
        
        boolean is87a = true;
        for (int i = 0; i < 6; i++) {
            if (testArray[i] != GIF_SIGNATURE_87A[i]) {
                is87a = false;
            }
        }

        if(is87a) return true;

        for (int i = 0; i < 6; i++) {
            if (testArray[i] != GIF_SIGNATURE_89A[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets a GIFPage instance starting at the given offset
     *
     * @param offset long
     * @return GIFPage
     */
    private GIFPage readPage(long offset) throws IOException {
        // Peeks one byte, and the trailer means no more pages. GIFPage seeks back to offset
        // itself, so the byte is read again there.
        ro.seek(offset);

        if (((char) ro.read()) == ';')
            return null;

        return new GIFPage(ro, offset, this);
    }

    public int getImageCount() {
        return pages.size();
    }

    public int getLeft(int page) {
        return ((GIFPage) pages.elementAt(page)).descriptor.left;
    }

    public int getTop(int page) {
        return ((GIFPage) pages.elementAt(page)).descriptor.top;
    }

    public int getWidth(int page) {
        return ((GIFPage) pages.elementAt(page)).descriptor.width;
    }

    public int getHeight(int p) {
        return ((GIFPage) pages.elementAt(p)).descriptor.height;
    }

    /**
     * Returns 4 when the page's first graphic control extension sets the transparency flag,
     * otherwise 3.
     */
    public int getChannelCount(int page) {
        return ((GIFPage) pages.elementAt(page)).useTransparentColor() ? 4 : 3;
    }

    /**
     * Read when getProducer0 creates a producer for the page.
     */
    public void setROI(int page, Rectangle roi) {
        rois[page] = roi;
    }

    public Rectangle getROI(int page) {
        return rois[page];
    }

    public ImageProducerAdapter getProducer0(int page) throws IOException {
        GIFPage gifPage = (GIFPage) pages.elementAt(page);
        ImageProducerAdapter prod = new GifPageProducer(getFileInfo().getImageInfo(page), gifPage);
        prod.setROI(rois[page]);
        return prod;
    }

    /**
     * Same as the single-argument form, but passes the requested channel mask on to the producer.
     */
    public ImageProducerAdapter getProducer0(int page, int channels) throws IOException {
        GIFPage gifPage = (GIFPage) pages.elementAt(page);
        ImageProducerAdapter prod = new GifPageProducer(getFileInfo().getImageInfo(page), gifPage, channels);
        prod.setROI(rois[page]);
        return prod;
    }

    public GIFPage getPage(int p) {
        return (GIFPage) pages.elementAt(p);
    }

    /**
     * Both values are among the masks that GIFPage.indexForChannelMask maps to slot 4, the full
     * color model. Any other channel count throws.
     */
    public int getAvailableChannels(int page) {
        switch (getChannelCount(page)) {
            case 3:
                return 131079;
            case 4:
                return 1179655;
            default:
                throw new IllegalArgumentException();
        }
    }

    public int getOriginalChannels(int page) {
        return 131072;
    }

    public int getPixelSize(int page) {
        // the size at which the decoder packs the page's rows
        return getPage(page).getColorModel().getPixelSize();
    }

    public Rational getXResolution(int index) {
        return null;
    }

    public Rational getYResolution(int index) {
        return null;
    }

    public String getResolutionUnit(int index) {
        return strings[1];
    }

    /**
     * Builds the table from the page's active colors, local or global, at the page's pixel size.
     */
    public ColorInfo getColorInfo(int index) throws IOException {
        GIFPage gifPage = getPage(index);
        ColorTable.ColorTableByte ctb = new ColorTable.ColorTableByte(getPixelSize(index),
                gifPage.colorMap.colorBytes, 3);
        return new ColorInfoBuilder().setColorTable(ctb).setBitsPerSample(new int[]{gifPage.getColorModel().getPixelSize()}).create();
    }

    /**
     * Each pixel is a single palette index.
     */
    public int getSamplesPerPixel(int index) {
        return 1;
    }

    /**
     * Same depth as getPixelSize, wrapped as the only sample.
     */
    public int[] getBitsPerSample(int index) {
        GIFPage gifPage = getPage(index);
        return new int[]{gifPage.getColorModel().getPixelSize()};
    }

	static private String[] strings;

	static {
		String[] a = new String[2];
		a[0] = "".intern();
		a[1] = "".intern();
		strings = a;
	}
}
