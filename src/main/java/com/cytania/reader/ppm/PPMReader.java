/*
 * Opens a Netpbm image (bitmap, graymap or pixmap, plain-text or raw) from a path, file, byte
 * array or random-access input, reading its header during construction. readHeader records the
 * width, height, optional maximum value and the offset where pixel data begins, then setType picks
 * the PixelReader for that format. All metadata queries derive from the format digit alone.
 * PpmImageProducer later decodes pixels from dataStart through that PixelReader, honouring the
 * region set by setROI.
 */
package com.cytania.reader.ppm;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Reader for Portable Pixmap and Graymap and Bitmap file formats
 */
public class PPMReader extends AbstractImageReader {

    /**
     * Holds the digit after 'P' in the header, 1 to 6 when valid; it drives every format-dependent
     * switch below.
     */
    private int format;

    // strings are stored XOR-encoded and decoded at class initialization
    private static String decode(String encoded) {
        // Uses the same cyclic XOR scheme as AsciiBitPixelReader but with its own five keys, and
        // each element of strings is decoded once.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static String[] strings = {decode(""), decode(""), decode(""), decode(""), decode("")};

    PixelReader pixelReader;
    /**
     * Stream offset of the first pixel byte, just past the header.
     */
    long dataStart;
    /**
     * Region of interest for image 0; null means the whole image.
     */
    Rectangle roi;
    int width;
    int height;
    /**
     * For PPM and PGM only.
     */
    private int maxValue;

    public PPMReader(String path) throws IOException {
        this(new UIOStreamBuilder(path).create());
    }

    public PPMReader(String path, boolean asciiMode) throws IOException {
        // asciiMode only chooses the mode passed to the stream builder.
        this(new UIOStreamBuilder(path).setMode(asciiMode ? strings[4] : "").create());
    }

    public PPMReader(File f) throws IOException {
        this(new UIOStreamBuilder(f).create());
    }

    public PPMReader(File f, boolean asciiMode) throws IOException {
        this(new UIOStreamBuilder(f).setMode(asciiMode ? strings[4] : "").create());
    }

    public PPMReader(byte[] data) throws IOException {
        // The array is checked with canRead before any stream is built, and the same mode as
        // asciiMode true is always used.
        this(new UIOStreamBuilder(checkData(data)).setMode(strings[4]).create());
    }

    public PPMReader(RandomAccessInput in) throws IOException {
        this.ro = in;
        readHeader();
    }

    protected static byte[] checkData(byte[] data) throws IOException {
        // Only the two-byte signature is checked: "P6" passes, while "P7" or "Q6" fail.
        if (canRead(data)) {
            return data;
        }
        throw new IOException(strings[3]);
    }

    /**
     * Checks if given data can be read by this reader
     *
     * @param data array that contains PPM, PGM or PBM data
     * @return <code>true</code> if data looks like PPM or PGM or PBM
     */
    public static boolean canRead(byte[] data) {
        if (data == null || data.length < 2) {
            return false;
        }
        char c1 = (char) data[0];
        if (c1 == 'P') {
            char c2 = (char) data[1];
            // Character.getNumericValue returns -1 for a non-digit, which matches no case and
            // falls through to false.
            int type = Character.getNumericValue(c2);
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    return true;
            }
        }
        return false;
    }

    public PixelReader getPixelReader() {
        return pixelReader;
    }

    private void readHeader() throws IOException {
        char magic = (char) ro.read();
        if (magic != 'P') {
            throw new IOException(strings[2]);
        }
        // Read as a digit; an unknown value passes here and is rejected later by setType.
        format = Character.getNumericValue((char) ro.read());
        width = PpmTokenizer.readInt(ro);
        height = PpmTokenizer.readInt(ro);
        if (width < 0 || height < 0) {
            throw new IOException("Invalid image dimensions: " + width + "x" + height);
        }
        // Bitmaps (formats 1 and 4) carry no maximum value in their header, so maxValue stays 0
        // for them.
        if (format != 1 && format != 4) {
            maxValue = PpmTokenizer.readInt(ro);
        }
        // This must follow the maxValue read, since the gray and color readers receive maxValue in
        // their constructors.
        setType(format);
        // Everything from this offset on is pixel data, and the producer starts its sub-stream
        // here.
        dataStart = ro.getFilePointer();
    }

    @Override
    public int getImageCount() {
        return 1;
    }

    @Override
    public ImageProducerAdapter getProducer0(int imageIndex) throws IOException {
        // Each call builds a fresh producer holding the roi current at that moment.
        ImageProducerAdapter ipa = new PpmImageProducer(this);
        ipa.setROI(roi);
        return ipa;
    }

    @Override
    public ImageProducerAdapter getProducer0(int imageIndex, int channel) throws IOException {
        ImageProducerAdapter ipa = new PpmImageProducer(this);
        ipa.setROI(roi);
        // channel is passed through, and the producer then uses the flag-taking readRow form.
        ipa.setChannelToRead(channel);
        return ipa;
    }

    @Override
    public int getWidth(int imageIndex) {
        return width;
    }

    @Override
    public int getHeight(int imageIndex) {
        return height;
    }

    public void setROI(int imageIndex, Rectangle roi) {
        // Only one image exists, so any other index is rejected.
        if (imageIndex != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        this.roi = roi;
    }

    public Rectangle getROI(int imageIndex) {
        if (imageIndex != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return roi;
    }

    public long getDataStart() {
        return dataStart;
    }

    protected void setType(int id) throws IOException {
        switch (id) {
            case 1:
                // Portable bitmap ascii
                pixelReader = new AsciiBitPixelReader();
                break;
            case 2:
                // Portable graymap ascii
                pixelReader = new AsciiGrayPixelReader(maxValue);
                break;
            case 3:
                // Portable pixmap ascii
                pixelReader = new AsciiPixelReader(maxValue);
                break;
            case 4:
                // Portable bitmap binary
                pixelReader = new BinaryBitPixelReader();
                break;
            case 5:
                // Portable graymap binary
                pixelReader = new GrayPixelReader(maxValue);
                break;
            case 6:
                // Portable pixmap binary
                pixelReader = new RgbPixelReader(maxValue);
                break;
            default:
                throw new IOException(strings[0]);
        }
    }

    public int getAvailableChannels(int imageIndex) {
        // Returns a flag mask that is the same for the plain-text and raw variants of each kind;
        // for example, formats 3 and 6 both give 7.
        switch (format) {
            case 1:
                return 1 << 16;
            case 2:
                return 1 << 18;
            case 3:
                return 7;
            case 4:
                return 1 << 16;
            case 5:
                return 1 << 18;
            case 6:
                return 7;
        }
        throw new IllegalArgumentException(strings[0]);
    }

    @Override
    public int getOriginalChannels(int imageIndex) {
        // Returns the same masks as getAvailableChannels.
        switch (format) {
            case 1:
                return 1 << 16;
            case 2:
                return 1 << 18;
            case 3:
                return 7;
            case 4:
                return 1 << 16;
            case 5:
                return 1 << 18;
            case 6:
                return 7;
        }
        throw new IllegalArgumentException(strings[0]);
    }

    @Override
    public int getPixelSize(int imageIndex) {
        // Bits per pixel are 24 for pixmaps, 8 for graymaps and plain-text bitmaps, and 1 for raw
        // bitmaps.
        switch (format) {
            case 1:
            case 2:
                return 8;
            case 3:
                return 24;
            case 4:
                return 1;
            case 5:
                return 8;
            case 6:
                return 24;
        }
        throw new IllegalArgumentException(strings[0]);
    }

    @Override
    public int getChannelCount(int imageIndex) {
        return getSamplesPerPixel(imageIndex);
    }

    @Override
    public int getSamplesPerPixel(int imageIndex) {
        // Derived from pixel size: 24 bits means three samples, while 1 or 8 bits means one.
        switch (getPixelSize(imageIndex)) {
            case 1:
            case 8:
                return 1;
            case 24:
                return 3;
        }
        throw new IllegalArgumentException(strings[0]);
    }

    @Override
    public int[] getBitsPerSample(int imageIndex) {
        // One entry per sample, so format 6 yields {8, 8, 8} and format 4 yields {1}.
        switch (getPixelSize(imageIndex)) {
            case 1:
                return new int[]{1};
            case 8:
                return new int[]{8};
            case 24:
                return new int[]{8, 8, 8};
        }
        throw new IllegalArgumentException(strings[0]);
    }

    @Override
    public Rational getXResolution(int imageIndex) {
        // No resolution is reported for either axis.
        return null;
    }

    @Override
    public Rational getYResolution(int imageIndex) {
        return null;
    }

    @Override
    public String getResolutionUnit(int imageIndex) {
        return strings[1];
    }

    public ColorInfo getColorInfo(int imageIndex) throws IOException {
        int[] bps = getBitsPerSample(imageIndex);
        int type;
        // Bitmaps, graymaps and pixmaps each map to one color-space code for ColorInfoBuilder,
        // whether the encoding is plain or raw.
        switch (format) {
            case 1:
            case 4:
                type = 1;
                break;
            case 2:
            case 5:
                type = 12;
                break;
            case 3:
            case 6:
                type = 10;
                break;
            default:
                throw new IllegalArgumentException(strings[0]);
        }
        return new ColorInfoBuilder().setColorSpace(type).setBitsPerSample(bps).create();
    }
}
