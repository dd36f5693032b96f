/*
 * Decodes BMP pixel data row by row, and each row is served as one tile spanning the image width.
 * Bit-field and 16-bit images are read whole through the reader into 8-bit rows at construction.
 * RLE images (compression 1 or 2) start a background scanner that fills per-row offsets and sizes,
 * which readRow waits for before it expands a row. Other images are read straight from the pixel
 * data at row index times row length. Each row is mapped through the stored orientation and
 * cropped to the region of interest.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.bmp.BitmapInfoHeader;
import com.cytania.reader.bmp.BmpReader;
import com.cytania.reader.pro.DecoderTile;
import com.cytania.reader.pro.DecoderTileI;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RLE4InputStream;
import com.cytania.uio.io.RLE8InputStream;
import com.cytania.uio.io.RLEInputStream;
import com.cytania.uio.io.UnexpectedEOFException;

import java.io.IOException;
import java.io.InputStream;

public class BmpDecoder extends ImageDecoder {
    /**
     * Little-endian view that starts at the first byte of pixel data, so every row offset here
     * counts from there.
     */
    RandomAccessInput input;
    boolean compressed;
    /**
     * RLE rows
     */
    long[] rowOffsets;
    /**
     * Byte count of each stored RLE row, indexed like rowOffsets; a zero size leaves that row as
     * all zero bytes.
     */
    long[] rowSizes;
    /**
     * RLE row scanner
     */
    Thread decodeThread;
    /**
     * row cache
     */
    byte[] cache;
    /**
     * Checked by readRow before it joins the scanner thread; it is volatile so that a write from
     * that thread is seen here.
     */
    volatile boolean rowsReady;
    /**
     * read error of the RLE row scanner
     */
    IOException scanError;
    /**
     * rows of 16 bit or bit field pixels, as the reader reads them
     */
    Object[] scaledRows;

    private static String[] messages = {decode("".toCharArray()), decode("".toCharArray())};

    /**
     * Restores a message stored XOR-ed with a repeating five-value key.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public BmpDecoder(BmpReader reader) throws IOException {
        this(reader, null);
    }

    public BmpDecoder(BmpReader reader, Rectangle roi) throws IOException {
        super(reader, 0, roi);
        // 18761 (0x4949, "II"): little-endian byte order
        input = reader.getInput().createInputChild(reader.getOffsetToBits(), 0L, 18761, false);
        // Compression 3 is BMP's bit-field mode; these rows come fully prepared, so getTile
        // neither reads nor reorders them.
        if (pixelSize == 16 || reader.getCompression() == 3) {
            // the reader follows the masks and scales samples of under 8 bits up to 8 bits
            colorInfo = bitsPerSample.length > 3 ? ColorInfo.getARGB() : ColorInfo.getRGB();
            scaledRows = readRows();
        }
        if (reader.getCompression() == 1 || reader.getCompression() == 2) {
            compressed = true;
        }
        if (compressed) {
            int h = reader.getHeight(0);
            // A negative height is rejected here, before it can size the row arrays.
            if (h < 0) {
                throw new IOException("Invalid image height: " + h);
            }
            rowOffsets = new long[h];
            rowSizes = new long[h];
            // Construction returns while the scanner runs, and rows can be requested at once
            // because readRow waits for it.
            decodeThread = new Thread(new BmpRowScanner(this));
            decodeThread.start();
        }
    }

    public int getTileWidth() {
        return getImageWidth();
    }

    public int getTileHeight() {
        return 1;
    }

    public DecoderTileI getTile(int tileX, int tileY) throws IOException {
        // One tile spans the whole row, so only tile column 0 exists and tileY is the row index.
        if (tileX != 0) {
            throw new IllegalArgumentException(messages[1]);
        }
        byte[] row = scaledRows != null ? (byte[]) scaledRows[tileY] : readRow(tileY);
        // Rows with a colour table stay as stored; rows without one have their samples reordered
        // red first.
        if (scaledRows == null && colorInfo.getColorTable() == null) {
            row = toSampleOrder(row);
        }
        byte[][] data = new byte[1][];
        data[0] = row;
        return new DecoderTile(data, colorInfo.getBitsPerSample(), colorInfo.getBitsPerPixel(), getTileWidth());
    }

    public void clean() {
        cache = null;
    }

    private int orientedRow(int y) {
        Orientation orientation = ((BmpReader) reader).getOrientation();
        // Bottom-up storage: with a height of 100, requested row 0 is stored row 99. Any
        // orientation other than these two throws.
        if (orientation == Orientation.BOTTOM_LEFT) {
            return reader.getHeight(0) - 1 - y;
        } else if (orientation == Orientation.TOP_LEFT) {
            return y;
        } else throw new RuntimeException(messages[0]);
    }

    /**
     * Calculates row length.
     * See {@link BitmapInfoHeader#getRowLength(int, int)}.
     */
    protected int getRowLength(int width, int pixelSize) {
        return BitmapInfoHeader.getRowLength(width, pixelSize);
    }

    /**
     * Reads row.
     * If this is a RLE image and thread that scan rows is not finished yet
     * decode thread will be joined.
     */
    protected byte[] readRow(int _row) throws IOException {
        // The region's top is added before orientation, so for a region starting at y 10 the code
        // asks for image row 10 + _row.
        int row = orientedRow(roi == null ? _row : (roi.y + _row));
        int length = ((BmpReader) reader).getRowLength();
        byte[] b = new byte[length];
        if (compressed) {
            if (!rowsReady) {
                try {
                    decodeThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (scanError != null) {
                throw scanError;
            }
            if (row < 0 || row >= rowOffsets.length) {
                throw new IOException("Row out of range: " + row);
            }
            long offset = rowOffsets[row];
            // Compression 1 expands through RLE8 and compression 2 through RLE4 over a bit stream;
            // each stream is opened at that row's own offset.
            if (rowSizes[row] > 0) {
                input.seek(offset);
                InputStream is2 = input.createInputStream(offset);
                RLEInputStream in = null;
                if (((BmpReader) reader).getCompression() == 1) {
                    in = new RLE8InputStream(is2);
                    decodeRleRow(in, b);
                } else if (((BmpReader) reader).getCompression() == 2) {
                    in = new RLE4InputStream(new BitInputStream(is2));
                    decodeRleRow(in, b);
                }
            }
            return extractRoi(b);
        } else {
            if (row < 0) {
                throw new IOException("Row out of range: " + row);
            }
            // Rows have a fixed length, so row 3 with a 12-byte length starts 36 bytes into the
            // pixel data.
            long offset = (long) row * length;
            input.seek(offset);
            input.readFully(b);
            return extractRoi(b);
        }
    }

    /**
     * Fills dst from the RLE stream; a row that ends early or runs out of data is reported on
     * standard error and kept as read, with its remaining bytes left zero.
     */
    private void decodeRleRow(RLEInputStream in, byte[] dst) throws IOException {
        try {
            IOutils.readFully(in, dst);
        } catch (RLEInputStream.EndOfLineException e) {
            System.err.println(e.getMessage());
        } catch (UnexpectedEOFException e) {
            System.err.println(e.getMessage());
        }
    }

    protected void finalize() throws Throwable {
        reader = null;
        input = null;
    }
}
