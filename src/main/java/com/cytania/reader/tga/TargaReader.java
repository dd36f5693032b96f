/*
 * Parses a TGA file's header, footer, optional extension area and color map from a random-access
 * input. It then answers the reader framework's metadata queries and creates a TargaProducer to
 * decode the pixels. Every constructor ends in the RandomAccessInput one, which sets little-endian
 * order before parsing and picks a ColorMap class by the color map depth. The metadata answers
 * depend only on header.bitsPerPixel and on whether a color map exists. The region of interest and
 * the ignoreAlpha flag are stored here for the producer to use.
 */
package com.cytania.reader.tga;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;

import java.io.File;
import java.io.IOException;

/**
 * TGA reader
 */
public class TargaReader extends AbstractImageReader {

    /**
     * Copy of the bounds given to setROI, passed to each new producer; null means no region.
     */
    Rectangle roi;
    public TargaHeader header;
    TargaFooter footer;
    TargaExtension extension;
    /**
     * Stays null when the header has no color map data.
     */
    ColorMap colorMap;
    /**
     * Read by TargaProducer while decoding; when true, decoded pixels get alpha 0xff.
     */
    boolean ignoreAlpha = false;

    /**
     * Index 1 is the builder mode for mapped and byte-array input and index 3 is the resolution
     * unit; indexes 0, 2 and 4 prefix exception messages.
     */
    private static String[] strings = {
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask("")
    };

    /**
     * Reverses the XOR masking of the stored string literals.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            // Same five-position key cycle as the producer's unmask, but with different key
            // values.
            switch (n % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public TargaReader(String imageFile) throws IOException {
        this(new File(imageFile));
    }

    public TargaReader(String imageFile, boolean useMappedIO) throws IOException {
        this(new File(imageFile), useMappedIO);
    }

    public TargaReader(File imageFile) throws IOException {
        // Buffered input with the builder's default mode.
        this(new UIOStreamBuilder(imageFile).setBuffered(true).create());
    }

    public TargaReader(File imageFile, boolean useMappedIO) throws IOException {
        // useMappedIO selects strings[1] as the builder mode; buffering is on in both cases.
        this(new UIOStreamBuilder(imageFile).setMode(useMappedIO ? strings[1] : "").setBuffered(true).create());
    }

    public TargaReader(byte[] image) throws IOException {
        // Byte arrays are opened in the strings[1] mode, and setBuffered is not called.
        this(new UIOStreamBuilder(image).setMode(strings[1]).create());
    }

    public TargaReader(RandomAccessInput input) throws IOException {
        super();
        this.ro = input;
        // 18761 = 0x4949 ("II"), little endian
        input.setByteOrder(18761);
        this.header = new TargaHeader(input);
        this.footer = new TargaFooter(input);
        // The extension area is read only when the footer gives a non-zero offset inside the
        // input; a failure there is printed and leaves extension null instead of failing the
        // constructor.
        if (footer.extensionOffset != 0 && footer.extensionOffset < input.length()) {
            input.seek(footer.extensionOffset);
            try {
                extension = new TargaExtension(input);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Without color map data, colorMap stays null and the methods below treat the image as
        // direct.
        if (header.colorMapData == null) {
            return;
        }
        switch (header.colorMapDepth) {
            case 15:
            case 16:
                // Depths 15 and 16 store two bytes per entry, read as little-endian shorts, so 512
                // bytes give 256 entries; the boolean tells ColorMap16 whether the depth is 16.
                short[] data = new short[header.colorMapData.length / 2];
                RandomAccessInput in = new UIOStreamBuilder(header.colorMapData).setByteOrder(18761).create();
                ReadUtil.readFully(in, data);
                colorMap = new ColorMap16(data, header.colorMapDepth == 16);
                break;
            case 24:
                colorMap = new ColorMap24(header.colorMapData);
                break;
            case 32:
                colorMap = new ColorMap32(header.colorMapData);
                break;
            default:
                // Any other depth throws, so a reader built with color map data always has a
                // colorMap.
                throw new IllegalArgumentException(strings[4] + header.colorMapDepth);
        }
    }

    public static boolean canRead(byte[] input) {
        if (input == null) {
            return false;
        }
        // Checks the footer first and falls back to the header check on the same bytes; null input
        // or an IOException gives false.
        try {
            RandomAccessInput in = new UIOStreamBuilder(input).create();
            TargaFooter footer = new TargaFooter(in);
            if (footer.isTarga()) {
                return true;
            }
            return TargaHeader.isTarga(input);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getImageCount() {
        return 1;
    }

    /**
     * Each call builds a new producer that shares this reader's state; the current roi is passed
     * when the producer is created, so setROI has to come before this call to take effect; the
     * index is not checked.
     */
    public ImageProducerAdapter getProducer0(int i) throws IOException {
        TargaProducer producer = new TargaProducer(this);
        producer.setROI(roi);
        return producer;
    }

    /**
     * retW is ignored and the full-size producer is returned.
     */
    public ImageProducerAdapter getProducer0(int i, int retW) throws IOException {
        return getProducer0(i);
    }

    public int getWidth(int i) {
        return header.width;
    }

    public int getHeight(int i) {
        return header.height;
    }

    public void setROI(int i, Rectangle bounds) {
        if (i != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // The bounds are copied, so later changes to the caller's rectangle do not alter the
        // stored region.
        this.roi = bounds == null ? null : new Rectangle(bounds);
    }

    public Rectangle getROI(int i) {
        if (i != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return roi;
    }

    public int getChannelCount(int i) {
        return 3;
    }

    public boolean isIgnoreAlpha() {
        return ignoreAlpha;
    }

    public void setIgnoreAlpha(boolean ignoreAlpha) {
        this.ignoreAlpha = ignoreAlpha;
    }

    public int getAvailableChannels(int i) {
        // The base value is 7; 0x20000 is added when a color map exists and 0x100000 for 16 and 32
        // bit pixels, the depths for which the producer decodes alpha.
        int c = 7;
        if (colorMap != null) {
            c |= 0x20000;
        }
        switch (header.bitsPerPixel) {
            case 16:
            case 32:
                c |= 0x100000;
                break;
            default:
                break;
        }
        return c;
    }

    /**
     * Uses the same flag values: 131072 = 0x20000 for color maps, 1048583 = 7 | 0x100000 for 16
     * and 32 bits, 7 for 24 bits and 262144 = 0x40000 for 8 bits; other depths throw.
     */
    public int getOriginalChannels(int i) {
        if (colorMap != null) {
            return 131072;
        }
        switch (header.bitsPerPixel) {
            case 8:
                return 262144;
            case 24:
                return 7;
            case 16:
            case 32:
                return 1048583;
            default:
                throw new RuntimeException(strings[2] + header.bitsPerPixel);
        }
    }

    public int getSamplesPerPixel(int i) {
        // A color-mapped image counts one sample, the index, whatever the map depth.
        if (colorMap != null) {
            return 1;
        }
        switch (header.bitsPerPixel) {
            case 8:
                return 1;
            case 24:
                return 3;
            case 16:
            case 32:
                return 4;
            default:
                throw new RuntimeException(strings[0] + header.bitsPerPixel);
        }
    }

    public int[] getBitsPerSample(int i) {
        if (colorMap != null) {
            return new int[]{8};
        }
        switch (header.bitsPerPixel) {
            case 8:
                return new int[]{8};
            case 24:
                return new int[]{8, 8, 8};
            case 32:
                return new int[]{8, 8, 8, 8};
            // A 16 bit pixel is reported as three 5-bit fields and one alpha bit, matching the
            // unpacking in TargaProducer.
            case 16:
                return new int[]{5, 5, 5, 1};
            default:
                throw new RuntimeException(strings[0] + header.bitsPerPixel);
        }
    }

    public int getPixelSize(int i) {
        return header.bitsPerPixel;
    }

    public Rational getXResolution(int i) {
        return null;
    }

    public Rational getYResolution(int i) {
        return null;
    }

    public String getResolutionUnit(int i) {
        return strings[3];
    }

    public ColorInfo getColorInfo(int index) throws IOException {
        // A color-mapped image returns a color table built from the map's colors; otherwise
        // getOriginalChannels picks the color space code, so unsupported depths throw there before
        // reaching the default case.
        if (colorMap != null) {
            ColorTable.ColorTableInt ct = new ColorTable.ColorTableInt(header.bitsPerPixel, colorMap.colors, getSamplesPerPixel(index));
            return new ColorInfoBuilder().setColorTable(ct).setBitsPerSample(getBitsPerSample(index)).create();
        }
        switch (getOriginalChannels(index)) {
            case 262144:
                return new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(getBitsPerSample(index)).create();
            case 7:
                return new ColorInfoBuilder().setColorSpace(10).setBitsPerSample(getBitsPerSample(index)).create();
            case 1048583:
                return new ColorInfoBuilder().setColorSpace(11).setBitsPerSample(getBitsPerSample(index)).create();
            default: {
                throw new IllegalArgumentException();
            }
        }
    }


}
