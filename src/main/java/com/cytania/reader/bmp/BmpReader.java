/*
 * Parses the BMP file header and info header at construction and answers the reader queries from
 * them: size, orientation, channels, bits per sample, resolution and colour info. The colour table
 * is kept with 4 bytes per entry, and the channel masks are filled in where the header leaves them
 * out, so that the producer and getColorInfo can rely on them.
 */
package com.cytania.reader.bmp;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.File;
import java.io.IOException;

/**
 * BMP reader
 */
public class BmpReader extends AbstractImageReader {

    Rectangle roi;
    BitmapInfoHeader info;
    int offsetToBits;
    /**
     * Color table, 4 bytes (blue, green, red, reserved) per entry
     */
    byte[] colorTable;
    boolean bottomUp;

    public BmpReader(File f, boolean strict) throws IOException {
        this(new UIOStreamBuilder(f).setBuffered(true).create());
    }

    public BmpReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).create());
    }

    public BmpReader(RandomAccessInput in) throws IOException {
        super();
        this.ro = in;
        // 18761 = 0x4949 ("II"), little endian
        in.setByteOrder(18761);
        // The offset of the pixel data sits at byte 10 of the 14-byte file header, and the info
        // header follows it.
        in.seek(10);
        offsetToBits = in.readInt();
        info = new BitmapInfoHeader(in);
        // A positive height marks rows stored bottom-up; getHeight returns the absolute value.
        bottomUp = info.height > 0;
        colorTable = ColorTable2.createTabelle(info, in);
        // The 3-byte OS/2 entries are widened to 4 bytes so every later use can step by 4: two
        // entries of 6 bytes become 8, with the fourth byte of each left 0.
        if (info.entryLength == 3) {
            byte[] ct = new byte[colorTable.length / 3 * 4];
            for (int i = 0; i < colorTable.length / 3; i++) {
                System.arraycopy(colorTable, i * 3, ct, i * 4, 3);
            }
            colorTable = ct;
        }
        // Headers shorter than 52 bytes hold no masks, so for bit fields the three masks are read
        // right after the info header, at 14 + 40 = 54 for a 40-byte header.
        if (info.compression == 3 && info.size < 52) {
            in.seek(14 + info.size);
            info.redMask = in.readInt();
            info.greenMask = in.readInt();
            info.blueMask = in.readInt();
        } else if (info.compression == 0 && info.bitCount == 16) {
            info.redMask = 0x7c00;
            info.greenMask = 0x3e0;
            info.blueMask = 0x1f;
        } else if (info.compression == 0 && info.bitCount > 16) {
            info.redMask = 0xff0000;
            info.greenMask = 0xff00;
            info.blueMask = 0xff;
        }
    }

    /**
     * Tests for the 'BM' signature and a known info header size
     */
    public static boolean canRead(byte[] b) {
        if (b == null || b.length < 18 || b[0] != 'B' || b[1] != 'M') {
            return false;
        }
        // The info header size is read little-endian from bytes 14 to 17: bytes 40, 0, 0, 0 give
        // 40.
        int size = (b[14] & 0xff) | (b[15] & 0xff) << 8 | (b[16] & 0xff) << 16 | (b[17] & 0xff) << 24;
        switch (size) {
            case 12:
            case 40:
            case 52:
            case 56:
            case 108:
            case 124:
                return true;
        }
        return false;
    }

    /**
     * Returns BOTTOM_LEFT for bitmaps stored bottom-up, else TOP_LEFT
     */
    public Orientation getOrientation() {
        return bottomUp ? Orientation.BOTTOM_LEFT : Orientation.TOP_LEFT;
    }

    /**
     * Returns the length of a stored row in bytes
     */
    public int getRowLength() {
        return info.getRowLength();
    }

    /**
     * Returns the compression: 0 none, 1 RLE8, 2 RLE4, 3 bit fields
     */
    public int getCompression() {
        return info.compression;
    }

    /**
     * Returns the offset of the pixel data in the file
     */
    public int getOffsetToBits() {
        return offsetToBits;
    }

    public int getImageCount() {
        return 1;
    }

    public ImageProducerAdapter getProducer0(int i) throws IOException {
        // Each call builds a new producer over this reader and gives it the current region of
        // interest.
        ImageProducerAdapter ipa = new BmpImageProducer(this);
        ipa.setROI(roi);
        return ipa;
    }

    public ImageProducerAdapter getProducer0(int i, int channel) throws IOException {
        return getProducer0(i);
    }

    public int getWidth(int i) {
        return info.width;
    }

    public int getHeight(int i) {
        return Math.abs(info.height);
    }

    public void setROI(int i, Rectangle bounds) {
        if (i != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // A null bounds clears the region, so the whole image is read.
        this.roi = bounds == null ? null : new Rectangle(bounds);
    }

    public Rectangle getROI(int i) {
        if (i != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return roi;
    }

    boolean isIndexed() {
        return info.bitCount <= 8;
    }

    public int getChannelCount(int i) {
        return info.alphaMask != 0 ? 4 : 3;
    }

    public int getAvailableChannels(int i) {
        int c = 7;
        if (isIndexed()) {
            c |= 0x20000;
        }
        if (info.alphaMask != 0) {
            c |= 0x100000;
        }
        return c;
    }

    public int getOriginalChannels(int i) {
        if (isIndexed()) {
            return 0x20000;
        }
        return info.alphaMask != 0 ? 0x100007 : 7;
    }

    public int getSamplesPerPixel(int i) {
        return getBitsPerSample(i).length;
    }

    public int[] getBitsPerSample(int i) {
        if (isIndexed()) {
            return new int[]{info.bitCount};
        }
        if (info.alphaMask != 0) {
            // Without a palette, each sample size is the number of set bits in its mask: 0x7c00
            // gives 5.
            return new int[]{Integer.bitCount(info.redMask), Integer.bitCount(info.greenMask),
                    Integer.bitCount(info.blueMask), Integer.bitCount(info.alphaMask)};
        }
        return new int[]{Integer.bitCount(info.redMask), Integer.bitCount(info.greenMask),
                Integer.bitCount(info.blueMask)};
    }

    public int getPixelSize(int i) {
        return info.bitCount;
    }

    /**
     * Returns the horizontal resolution in pixels per centimeter, or null if not given
     */
    public Rational getXResolution(int i) {
        // Pels per meter over 100 gives pixels per centimetre, so 2835 gives 28.35; zero or a
        // negative value means no resolution.
        return info.xPelsPerMeter > 0 ? new Rational(info.xPelsPerMeter, 100) : null;
    }

    /**
     * Returns the vertical resolution in pixels per centimeter, or null if not given
     */
    public Rational getYResolution(int i) {
        return info.yPelsPerMeter > 0 ? new Rational(info.yPelsPerMeter, 100) : null;
    }

    public String getResolutionUnit(int i) {
        return null;
    }

    public ColorInfo getColorInfo(int index) throws IOException {
        int[] bps = getBitsPerSample(index);
        if (isIndexed()) {
            // The palette is rebuilt as RGB triples: each 4-byte entry is blue, green, red,
            // reserved, so bytes 2, 1 and 0 become red, green and blue.
            byte[] rgb = new byte[colorTable.length / 4 * 3];
            for (int i = 0; i < rgb.length / 3; i++) {
                rgb[i * 3] = colorTable[i * 4 + 2];
                rgb[i * 3 + 1] = colorTable[i * 4 + 1];
                rgb[i * 3 + 2] = colorTable[i * 4];
            }
            ColorTable ct = new ColorTable.ColorTableByte(info.bitCount, rgb, 3);
            return new ColorInfoBuilder().setColorTable(ct).setBitsPerSample(bps).create();
        }
        int bits = 0;
        for (int i = 0; i < bps.length; i++) {
            bits += bps[i];
        }
        // Unused bits are the pixel size minus the mask bits: 16-bit 5-5-5 leaves 1, and 32-bit
        // 8-8-8 without alpha leaves 8; only 16-bit pixels are marked packed.
        return new ColorInfoBuilder().setColorSpace(info.alphaMask != 0 ? 11 : 10).setBitsPerSample(bps)
                .setUnusedBits(info.bitCount - bits).setPacked(info.bitCount == 16).create();
    }
}
