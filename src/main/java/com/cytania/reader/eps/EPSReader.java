/*
 * Opens an EPS stream, builds one sub-reader per image it finds, and answers each per-image query
 * by forwarding it to image 0 of the matching sub-reader. The constructor first checks for the DOS
 * binary header. If the header is there, it adds the header's TIFF as the first reader and
 * thumbnail and narrows all later reading to the PostScript section. It then registers listeners
 * on an EPSParser and parses. Next it turns the collected entries into preview, palette, binary
 * and JPEG readers, adds TIFFs found by their header bytes, and copies out the XMP packet. The
 * reader order fixes the image indices.
 */
package com.cytania.reader.eps;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.parser.Entry;
import com.cytania.reader.tiff.Rational;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Stack;
import com.cytania.util.Vector;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reads the images of an EPS file: the TIFF preview of the DOS EPS header, TIFFs embedded in the
 * PostScript, and the previews and images that its comments describe. Each image comes from a
 * reader of its own.
 */
public class EPSReader extends AbstractImageReader {

    /**
     * Kept after parsing, because the commented-image, TIFF and XMP steps all look entries up by
     * key once parse() has returned.
     */
    EPSParser parser;

    /**
     * Entries read in order by the AI7 thumbnail branch: each AI7 thumbnail entry takes the next
     * unused entry here.
     */
    Stack dataStack = new Stack();

    /**
     * Walked in order; only BEGIN_PREVIEW and AI7_THUMBNAIL entries yield readers, and any other
     * value is ignored.
     */
    Stack entryStack = new Stack();

    /**
     * The last argument of each entry names the comment that marks where that image's data begins.
     */
    Stack commentStack = new Stack();

    /**
     * one reader for each image, its image 0
     */
    Vector readers = new Vector();

    /**
     * the reader of the preview, null when there is none
     */
    AbstractImageReader thumbnailReader;

    /**
     * Stays null unless both the packet begin and end entries were parsed.
     */
    String xmp;

    /**
     * @param strict unused
     */
    public EPSReader(File file, boolean strict) throws IOException {
        // Both the File and byte-array forms wrap their source in a RandomAccessInput and share
        // the stream constructor.
        this(new UIOStreamBuilder(file).create());
    }

    public EPSReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).create());
    }

    public EPSReader(RandomAccessInput in) throws IOException {
        // ro keeps the whole input, while ps may be narrowed below to the PostScript part of a DOS
        // EPS file.
        ro = in;
        RandomAccessInput ps = in;
        byte[] magic = new byte[4];
        in.seek(0);
        // Below 30 bytes magic stays zero-filled, which isDosEps rejects, so short input is parsed
        // as plain PostScript.
        if (in.length() >= 30) {
            in.readFully(magic);
        }
        // Rewinds so that EPSHeader reads from the first byte.
        in.seek(0);
        if (isDosEps(magic)) {
            EPSHeader header = new EPSHeader(in);
            // A zero offset or a zero length means no TIFF preview. The thumbnail can then still
            // come from a preview comment in addCommentedImages.
            if (header.getTiffOffset() != 0 && header.getTiffLength() != 0) {
                // The TIFF reader sees only its own window, so its offsets count from the TIFF
                // start. It becomes image 0.
                thumbnailReader = new TiffReader(window(in, header.getTiffOffset(), header.getTiffLength()));
                readers.add(thumbnailReader);
            }
            // From here on, all entry offsets count from the start of the PostScript section, not
            // from the file start.
            ps = window(in, header.getPsOffset(), header.getPsLength());
        }

        parser = new EPSParser(EPSConstants.keys());
        parser.addParserListener(EPSConstants.BEGIN_PREVIEW, new EntryStackListener(this));
        parser.addParserListener(EPSConstants.AI7_THUMBNAIL,
                new BeginDataTokenHandler(new BeginDataListener(this), this));
        parser.addParserListener(EPSConstants.IMAGE_DATA, new CommentListener(this));
        parser.addParserListener(EPSConstants.TRAILER, new NoopParserListener());
        parser.addParserListener(EPSConstants.EOF, new StopParserListener());
        // EPSHeader may have moved the shared position, so the stream is rewound before parsing.
        ps.seek(0);
        parser.parse(ps);

        // Images are appended in this order: DOS TIFF, previews and AI7 thumbnails, binary
        // ImageData images, JPEGs, then embedded TIFFs.
        addCommentedImages(ps);

        VKey[] tiffHeaders = {EPSConstants.tiffLittleEndianHeader, EPSConstants.tiffBigEndianHeader};
        for (int i = 0; i < tiffHeaders.length; i++) {
            for (int k = 0; k < parser.getCount(tiffHeaders[i]); k++) {
                Entry e = parser.get(tiffHeaders[i], k);
                try {
                    // The stream starts at the matched header but has no length, so it runs to the
                    // end of the PostScript section. A header that fails to parse is skipped.
                    readers.add(new TiffReader(new UIOStreamBuilder(ps).setStart(e.getOffset()).create()));
                } catch (IOException notTiff) {
                    // binary PostScript data that only starts like a TIFF header
                }
            }
        }

        Entry xmpBegin = parser.get(EPSConstants.X_PACKET_BEGIN);
        Entry xmpEnd = parser.get(EPSConstants.X_PACKET_END);
        if (xmpBegin != null && xmpEnd != null) {
            // Spans from the begin entry's offset to one past the end of the end entry's
            // parameters. For example, begin at 1000 and parameters ending at 1499 give 500 bytes.
            byte[] packet = new byte[(int) (xmpEnd.getParamEndOffset() + 1 - xmpBegin.getOffset())];
            ps.seek(xmpBegin.getOffset());
            ps.readFully(packet);
            xmp = new String(packet, "UTF-8");
        }
    }

    /**
     * Builds the readers of the previews and images that the comments found by the parser describe.
     */
    private void addCommentedImages(RandomAccessInput ps) throws IOException {
        // Index of the next unused dataStack entry.
        int data = 0;
        for (int i = 0; i < entryStack.size(); i++) {
            Entry e = (Entry) entryStack.elementAt(i);
            if (e.getValue() == EPSConstants.BEGIN_PREVIEW) {
                // The preview data starts at the byte right after the comment's parameters.
                AbstractImageReader r = new EPSPreviewReader(ps, e.getArguments(0), e.getParamEndOffset() + 1);
                readers.add(r);
                // A preview becomes the thumbnail only if neither the DOS header nor an earlier
                // entry supplied one.
                if (thumbnailReader == null) {
                    thumbnailReader = r;
                }
            } else if (e.getValue() == EPSConstants.AI7_THUMBNAIL && data < dataStack.size()) {
                Entry d = (Entry) dataStack.elementAt(data++);
                AbstractImageReader r = new PaletteEpsReader(e.getArguments(0), d.getArguments(0), ps,
                        d.getParamEndOffset() + 1);
                readers.add(r);
                if (thumbnailReader == null) {
                    thumbnailReader = r;
                }
            }
        }
        for (int i = 0; i < commentStack.size(); i++) {
            Entry e = (Entry) commentStack.elementAt(i);
            // Takes the quoted data-start name. Every quote turns into a space and the ends are
            // trimmed, so "start" becomes start.
            String start = e.getArguments(0).getArgument(e.getArguments(0).getArgumentCount() - 1);
            Entry d = parser.get(new VKey(start.replace('\"', ' ').trim(), VKey.KEY_TYPE_COMMENT));
            // If no comment of that name was parsed, this image is skipped.
            if (d != null) {
                readers.add(new BinaryEpsImageReader(ps, e.getArguments(0), e.getOffset(), d.getParamEndOffset() + 1));
            }
        }
        for (int i = 0; i < parser.getCount(EPSConstants.DCT_DECODE); i++) {
            // Each DCT_DECODE entry offset is only the point from which the search for the JPEG
            // start marker begins.
            readers.add(new JpegReader(readJpeg(ps, parser.get(EPSConstants.DCT_DECODE, i).getOffset())));
        }
    }

    /**
     * @return the JPEG stream that starts at the first SOI marker after offset, up to its EOI marker
     */
    private static byte[] readJpeg(RandomAccessInput ps, long offset) throws IOException {
        ps.seek(offset);
        int prev = 0;
        // Consumes bytes up to and including the FF D8 pair. prev starts at 0, so the first byte
        // alone cannot match. With no pair found, the scan stops at end of input and the result is
        // just FF D8.
        for (int b; (b = ps.read()) >= 0 && !(prev == 0xff && b == 0xd8); prev = b) {
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The guard throws on the first write after the EOI marker, which ends the copy with EOI
        // as the last byte kept.
        EoiGuardOutputStream out = new EoiGuardOutputStream(bytes);
        // The scan consumed the SOI marker, so it is written back first.
        out.write(0xff);
        out.write(0xd8);
        try {
            // Copies until the guard throws, or to the end of input when no EOI follows.
            for (int b; (b = ps.read()) >= 0; ) {
                out.write(b);
            }
        } catch (EoiReachedException e) {
            // the image ends at its EOI marker
        }
        return bytes.toByteArray();
    }

    private static RandomAccessInput window(RandomAccessInput in, long offset, long length) throws IOException {
        // Offsets inside the returned stream count from offset, and reads are limited to length
        // bytes.
        return new UIOStreamBuilder(in).setStart(offset).setLength(length).create();
    }

    /**
     * Reads only data[0..3]; the constructor always passes a 4-byte array.
     */
    private static boolean isDosEps(byte[] data) {
        return (data[0] & 0xff) == 0xC5 && (data[1] & 0xff) == 0xD0 && (data[2] & 0xff) == 0xD3
                && (data[3] & 0xff) == 0xC6;
    }

    /**
     * @return true for the DOS EPS binary header <code>C5 D0 D3 C6</code> and for the PostScript
     * signature <code>%!PS</code>
     */
    public static boolean canRead(byte[] data) {
        if (data == null || data.length < 4) {
            return false;
        }
        return isDosEps(data) || (data[0] == '%' && data[1] == '!' && data[2] == 'P' && data[3] == 'S');
    }

    public boolean hasThumbnail() {
        return thumbnailReader != null;
    }

    /**
     * @return the preview, null when the file has none
     */
    public Image getThumbnail() {
        if (thumbnailReader == null) {
            return null;
        }
        // The image is built lazily by the AWT toolkit from image 0 of the thumbnail reader.
        return Toolkit.getDefaultToolkit().createImage(thumbnailReader.getProducer(0));
    }

    /**
     * @return the XMP packet, null when the file has none
     */
    public String getXMP() throws IOException {
        return xmp;
    }

    /**
     * Every per-image method below maps the index to a sub-reader and asks it about its image 0.
     * An index outside 0..getImageCount()-1 fails in elementAt.
     */
    AbstractImageReader getReader(int iIndex) {
        return (AbstractImageReader) readers.elementAt(iIndex);
    }

    public ImageProducerAdapter getProducer0(int iIndex) throws IOException {
        return getReader(iIndex).getProducer0(0);
    }

    public ImageProducerAdapter getProducer0(int iIndex, int channel) throws IOException {
        return getReader(iIndex).getProducer0(0, channel);
    }

    public int getImageCount() {
        return readers.size();
    }

    public int getWidth(int iImageIndex) {
        return getReader(iImageIndex).getWidth(0);
    }

    public int getHeight(int iImageIndex) {
        return getReader(iImageIndex).getHeight(0);
    }

    public void setROI(int iImageIndex, Rectangle roi) {
        getReader(iImageIndex).setROI(0, roi);
    }

    public Rectangle getROI(int iImageIndex) {
        return getReader(iImageIndex).getROI(0);
    }

    public Rational getXResolution(int iImageIndex) {
        return getReader(iImageIndex).getXResolution(0);
    }

    public Rational getYResolution(int iImageIndex) {
        return getReader(iImageIndex).getYResolution(0);
    }

    public String getResolutionUnit(int iImageIndex) {
        return getReader(iImageIndex).getResolutionUnit(0);
    }

    public int getChannelCount(int iImageIndex) {
        return getReader(iImageIndex).getChannelCount(0);
    }

    public int getAvailableChannels(int iImageIndex) {
        return getReader(iImageIndex).getAvailableChannels(0);
    }

    public int getOriginalChannels(int iImageIndex) {
        return getReader(iImageIndex).getOriginalChannels(0);
    }

    public int getPixelSize(int iImageIndex) {
        return getReader(iImageIndex).getPixelSize(0);
    }

    public int getSamplesPerPixel(int iImageIndex) {
        return getReader(iImageIndex).getSamplesPerPixel(0);
    }

    public int[] getBitsPerSample(int iImageIndex) {
        return getReader(iImageIndex).getBitsPerSample(0);
    }

    public ColorInfo getColorInfo(int iImageIndex) throws IOException {
        return getReader(iImageIndex).getColorInfo(0);
    }
}
