/*
 * Base for decoders that hand out one image page as a grid of tiles, optionally limited to a
 * region of interest. The constructor takes the size, pixel size, bits per sample and colour info
 * from the reader, with width and height cut to the region's size. Subclasses set the tile size
 * and build each tile, using extractRoi, toSampleOrder or readRows to prepare rows. The tile-count
 * and rectangle helpers convert between pixel areas and tile coordinates, using the tile size the
 * subclass sets.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.EventSource;
import com.cytania.java.Rectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.DecoderTileI;
import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ImageDecoder {
    /**
     * Region in full-image pixels; null means the whole page.
     */
    protected Rectangle roi;
    protected ImageReader reader;
    protected int index;
    protected int width;
    protected int height;
    protected int pixelSize;
    protected int[] bitsPerSample;
    protected ColorInfo colorInfo;
    protected boolean planar;

    public ImageDecoder(ImageReader reader, int pageNumber) throws IOException {
        this(reader, pageNumber, null);
    }

    public ImageDecoder(ImageReader reader, int pageNumber, Rectangle roi) throws IOException {
        this.roi = roi;
        this.index = pageNumber;
        this.reader = reader;
        int width = reader.getWidth(pageNumber);
        int height = reader.getHeight(pageNumber);
        // Only the region's size is clamped, not its position: a 50-pixel-wide region of a
        // 40-pixel image gives a width of 40.
        this.height = roi == null ? height : Math.min(roi.height, height);
        this.width = roi == null ? width : Math.min(roi.width, width);
        pixelSize = reader.getPixelSize(pageNumber);

        colorInfo = reader.getColorInfo(pageNumber);
        bitsPerSample = reader.getBitsPerSample(pageNumber);
    }

    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }

    public abstract int getTileWidth();

    public abstract int getTileHeight();

    public abstract DecoderTileI getTile(int x, int y) throws IOException;

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    public boolean isPlanar() {
        return planar;
    }

    public abstract void clean();

    /**
     * Crops a full stored row to the region's columns by skipping roi.x pixels' worth of bits and
     * then copying roi.width pixels. With 24-bit pixels, x 2 and width 3, six bytes are skipped
     * and nine are copied; 4-bit pixels move one nibble at a time.
     */
    protected byte[] extractRoi(byte[] input) throws IOException {
        if (roi == null) {
            return input;
        }
        BitInputStream in = new BitInputStream(new ByteArrayInputStream(input));
        ByteArrayOutputStream out = new ByteArrayOutputStream(getRowLength(width, pixelSize));
        BitOutputStream outBits = new BitOutputStream(out);
        // pixels of whole bytes are copied byte by byte (the bit streams take at most 24 bits)
        int bits = pixelSize % 8 == 0 ? 8 : pixelSize;
        outBits.setBitsToWrite(bits);
        in.setBitsToRead(bits);
        for (int i = 0; i < roi.x * pixelSize / bits; i++) {
            in.read();
        }
        for (int i = 0; i < roi.width * pixelSize / bits; i++) {
            outBits.write(in.read());
        }
        outBits.close();
        byte[] b = out.toByteArray();
        return b;
    }

    protected abstract int getRowLength(int width, int pixelSize);

    /**
     * Puts the samples of a row of little-endian pixels (blue in the lowest bits, then green, red,
     * and alpha in the top bits, as BMP and Targa store them) in the order of the colour info, red
     * first, each pixel keeping its place in the row.
     */
    protected byte[] toSampleOrder(byte[] row) {
        // Each pixel's bytes are joined little-endian into v. For 5-6-5 samples, red is v >>> 11,
        // green is v >>> 5 and blue is the low bits, and all three are written back to back at the
        // pixel's own byte offset.
        int bytes = pixelSize / 8;
        int[] bps = bitsPerSample;
        byte[] out = new byte[row.length];
        ByteArray dst = new ByteArray(out);
        for (int x = 0; x < width; x++) {
            long v = 0;
            for (int b = 0; b < bytes; b++) {
                v |= (row[x * bytes + b] & 0xffL) << (8 * b);
            }
            ByteArrayIO.seek(dst, x * bytes, 0);
            ByteArrayIO.write(dst, (int) (v >>> (bps[2] + bps[1])), bps[0]);
            ByteArrayIO.write(dst, (int) (v >>> bps[2]), bps[1]);
            ByteArrayIO.write(dst, (int) v, bps[2]);
            if (bps.length > 3) {
                ByteArrayIO.write(dst, (int) (v >>> (pixelSize - bps[3])), bps[3]);
            }
        }
        return out;
    }

    /**
     * Reads the whole image through the reader and returns its rows in the region of interest,
     * 8 bit samples as the colour info gives them: grey or red, green, blue, then alpha if any.
     */
    protected Object[] readRows() {
        // Pixels are packed ints read as alpha in bits 24 to 31, red in 16 to 23, green in 8 to 15
        // and blue in 0 to 7; the index uses the full image width w plus the region offset.
        int[] argb = (int[]) reader.getAsArray(index, true);
        int w = reader.getWidth(index);
        int n = colorInfo.getSamplesPerPixel();
        int x0 = roi != null ? roi.x : 0;
        int y0 = roi != null ? roi.y : 0;
        Object[] rows = new Object[height];
        for (int y = 0; y < height; y++) {
            byte[] row = new byte[width * n];
            for (int x = 0, i = 0; x < width; x++) {
                int p = argb[(y + y0) * w + x + x0];
                // With one or two samples only the low byte is kept, as grey; with two or four
                // samples, alpha comes last.
                if (n >= 3) {
                    row[i++] = (byte) (p >> 16);
                    row[i++] = (byte) (p >> 8);
                }
                row[i++] = (byte) p;
                if (n == 2 || n == 4) {
                    row[i++] = (byte) (p >>> 24);
                }
            }
            rows[y] = row;
        }
        return rows;
    }

    public final int getTileCountX() {
        // Ceiling division: a width of 100 in 32-pixel tiles needs 4 tile columns.
        return (getImageWidth() + getTileWidth() - 1) / getTileWidth();
    }

    public final int getTileCountY() {
        return (getImageHeight() + getTileHeight() - 1) / getTileHeight();
    }

    /**
     * Converts tiles rectangle to area rectangle.
     *
     * @param rect tiles rectangle
     * @return area rectangle
     */
    public final Rectangle tileToArea(Rectangle rect) {
        int tw = getTileWidth();
        int th = getTileHeight();
        // The area can reach past the image edge when the last tile is partial.
        return new Rectangle(rect.x * tw, rect.y * th, rect.width * tw, rect.height * th);
    }

    public static boolean mirrored;

    /**
     * Returns tiles that enclose area.
     */
    public final Rectangle getEnclosingTiles(Rectangle area) {
        boolean mirror = mirrored;
        int tw = getTileWidth();
        int th = getTileHeight();
        // Rounds the start down and the end up: x 10 and width 50 with 32-pixel tiles cover
        // columns 0 to 1, a width of 2, and the result is clamped to the tile grid.
        int x0 = area.x / tw;
        int y0 = area.y / th;
        int y1 = (area.y + area.height + th - 1) / th;
        int x1 = (area.x + area.width + tw - 1) / tw;
        Rectangle r = new Rectangle(x0, y0, Math.min(getTileCountX() - x0, x1 - x0), Math.min(getTileCountY() - y0, y1 - y0));
        if (EventSource.toggled) {
            mirrored = !mirror;
        }
        return r;
    }

    /**
     * Returns tiles fully enclosed by area.
     */
    public final Rectangle getEnclosedTiles(Rectangle area) {
        int tw = getTileWidth();
        int th = getTileHeight();
        // Rounds the start up and the end down: x 10 and width 70 with 32-pixel tiles give column
        // 1 and a width of 80 / 32 - 1 = 1. When no whole tile fits, the width is zero or less.
        int x0 = (area.x + tw - 1) / tw;
        int y0 = (area.y + th - 1) / th;
        int w = (area.x + area.width) / tw - x0;
        int h = (area.y + area.height) / th - y0;
        return new Rectangle(x0, y0, w, h);
    }

}
