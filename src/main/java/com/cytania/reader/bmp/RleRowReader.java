/*
 * Decodes RLE8 or RLE4 pixel data into a cache holding one byte array per image row. The first
 * request for an uncached row runs readRows, which opens the stream through getRle, decodes every
 * row in one pass, then closes and drops the stream. The stream signals end of line, end of bitmap
 * and delta records as exceptions, which readRows turns into row breaks and zero padding.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RLE4InputStream;
import com.cytania.uio.io.RLE8InputStream;
import com.cytania.uio.io.RLEInputStream;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads rows of RLE8 or RLE4 compressed bitmaps
 */
class RleRowReader extends RowReader {

    byte[][] rows;
    RLEInputStream rleStream;

    public RleRowReader(BmpReader info) throws IOException {
        super(info);
        // One slot per image row; null means the row has not been decoded yet.
        rows = new byte[getHeight()][];
    }

    /**
     * Returns the decompressed row, decoding all rows first if it is not available yet
     */
    protected byte[] getByteRow(int y, byte[] dest) throws IOException {
        if (dest == null) {
            dest = new byte[header.info.getRowLength()];
        }
        if (rows[y] == null) {
            readRows();
        }
        // Decoded rows can be shorter than dest, so only the shorter length is copied and the rest
        // of a caller's dest keeps its old bytes.
        System.arraycopy(rows[y], 0, dest, 0, Math.min(rows[y].length, dest.length));
        return dest;
    }

    /**
     * Creates RLE Stream
     */
    public RLEInputStream getRle() {
        if (rleStream == null) {
            int bitsOffset = header.getOffsetToBits();
            // The compressed data is read from the same input, starting at the pixel data offset.
            RandomAccessInputStream ris = new RandomAccessInputStream(input, bitsOffset);
            if (header.info.compression == 1) {
                rleStream = new RLE8InputStream(ris);
                if (!header.bottomUp) {
                    return rleStream;
                }
            }
            if (header.info.compression == 2) {
                rleStream = new RLE4InputStream(new BitInputStream(ris));
            }
        }
        return rleStream;
    }

    /**
     * Reads all rows and fills 'rows' array
     */
    protected void readRows() throws IOException {
        getRle();
        // Padding and blank rows use the width from getWidth.
        int rowLength = getWidth();
        int line = 0;
        byte[] b;
        while (line < rows.length) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(rowLength);
            while (true) {
                try {
                    while (true) {
                        int j = rleStream.read();
                        if (j < 0) {
                            // the data ends early: as at the end of bitmap
                            throw new RLEInputStream.EndOfBitmapException();
                        }
                        out.write(j);
                    }
                } catch (RLEInputStream.EndOfLineException ex) {
                    // End of line: the row keeps exactly the bytes decoded so far, which may be
                    // fewer than the width.
                    b = out.toByteArray();
                    rows[line++] = b;
                    break;
                } catch (RLEInputStream.EndOfBitmapException ex) {
                    // End of bitmap: the partial row is kept and every remaining row becomes a
                    // zero row, so line reaches rows.length and the outer loop stops.
                    b = out.toByteArray();
                    rows[line] = b;
                    while (++line < rows.length) {
                        rows[line] = new byte[rowLength];
                    }
                    break;
                } catch (RLEInputStream.DeltaRecordException ex) {
                    int rx = ex.dx;
                    int ry = ex.dy;
                    int size = out.size();
                    // A delta with dy of 0 only moves right: dx zero bytes are written and
                    // decoding continues in the same row.
                    if (ry == 0) {
                        for (int x = 0; x < rx; x++) {
                            out.write(0);
                        }
                        continue;
                    }
                    // Otherwise the row is padded to full width and stored, dy-1 zero rows follow,
                    // and the next row starts with size+dx zeros. Example: size 5, dx 3, dy 2
                    // stores this row, adds one blank row, and starts the next with 8 zeros.
                    for (int x = size; x < rowLength; x++) {
                        out.write(0);
                    }
                    b = out.toByteArray();
                    rows[line++] = b;

                    // skipped lines stay empty
                    for (int y = 1; y < ry && line < rows.length; y++) {
                        rows[line++] = new byte[rowLength];
                    }
                    out = new ByteArrayOutputStream(rowLength);
                    for (int x = 0; x < (size + rx); x++) {
                        out.write(0);
                    }
                    if (line >= rows.length) {
                        break;
                    }
                } catch (IOException ex) {
                    throw ex;
                }
            }
        }
        // Clearing the field makes a later getRle open a fresh stream from the data offset.
        IOutils.closeStream(rleStream);
        rleStream = null;
    }
}
