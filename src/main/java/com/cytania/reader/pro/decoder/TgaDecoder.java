package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.DecoderTile;
import com.cytania.reader.pro.DecoderTileI;
import com.cytania.reader.tga.TargaReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.TargaRLEInputStream;

import java.io.IOException;
import java.io.InputStream;

public class TgaDecoder extends ImageDecoder {

    Object[] rowOffsets;
    RandomAccessInput dataInput;
    InputStream dataStream;
    TargaRLEInputStream rleStream;
    private boolean indexed;
    private boolean compressed;
    private boolean bottomUp;
    private int rowBytes;
    private int bytesPerPixel;
    int rowsRead;
    /** rows of 16 bit pixels, as the reader reads them */
    Object[] scaledRows;

    public TgaDecoder(ImageReader reader) throws IOException {
        this(reader, null);
    }

    public TgaDecoder(ImageReader reader, Rectangle roi) throws IOException {
        super(reader, 0, roi);
        TargaReader targaReader = (TargaReader) reader;

        long targaOffset = targaReader.header.imageDataOffset;
        RandomAccessInput input = reader.getInput();
        rowOffsets = new Object[getImageHeight()];

        dataInput = input.createInputChild(targaOffset, 0, input.getByteOrder(), false);
        dataStream = dataInput.createInputStream(0);

        switch (targaReader.header.dataTypeCode) {
            case 1:
                indexed = true;
                break;
            case 2:
            case 3:
                break;
            case 9:
                indexed = true;
                compressed = true;
                break;
            case 10:
            case 11:
                compressed = true;
                break;
            default:
                throw new IllegalArgumentException(messages[0] + targaReader.header.dataTypeCode);
        }

        if (pixelSize == 16) {
            // the reader scales the samples up to 8 bits
            colorInfo = ColorInfo.getARGB();
            bitsPerSample = colorInfo.getBitsPerSample();
            scaledRows = readRows();
        }
        bottomUp = (targaReader.header.imageDescriptor & 0x20) == 0;
        if (bottomUp && roi != null) {
            // the region in the order of the file's rows, which run from the bottom up
            this.roi = new Rectangle(roi.x, reader.getHeight(0) - roi.y - getImageHeight(), roi.width, roi.height);
        }
        bytesPerPixel = indexed ? 1 : targaReader.header.bitsPerPixel / 8;
        rowBytes = bytesPerPixel * targaReader.header.width;

        if (compressed) {
            rleStream = new TargaRLEInputStream(dataStream, bytesPerPixel);
        }
    }

    public int getTileWidth() {
        return getImageWidth();
    }

    public int getTileHeight() {
        return 1;
    }

    public DecoderTileI getTile(int tileColumn, int tileRow) throws IOException {
        if (tileColumn != 0) {
            throw new IllegalArgumentException(messages[1]);
        }
        byte[] rowData = scaledRows != null ? (byte[]) scaledRows[tileRow] : extractRoi(readRow(bottomUp ? getImageHeight() - 1 - tileRow : tileRow));
        if (scaledRows == null && !indexed && bitsPerSample.length >= 3) {
            rowData = toSampleOrder(rowData);
        }
        byte[][] rows = {rowData};
        return new DecoderTile(rows, bitsPerSample, colorInfo.getBitsPerPixel(), width);
    }

    public void clean() {
    }

    protected int getRowLength(int samplesPerPixel, int bitsPerSample) {
        return (samplesPerPixel * bitsPerSample + 7) / 8;
    }

    protected byte[] readNextRow() throws IOException {
        byte[] newRow = new byte[rowBytes];

        long rowOffset = dataInput.getChildPosition(dataStream);
        if (compressed) {
            TargaRLEInputStream.Snapshot snapshot = rleStream.makeSnapshot();
            saveRowPosition(rowOffset, snapshot);
            IOutils.readFully(rleStream, newRow);
        } else {
            saveRowPosition(rowOffset, null);
            IOutils.readFully(dataStream, newRow);
        }
        rowsRead++;
        return newRow;
    }

    protected byte[] readRow(int rowIndex) throws IOException {
        byte[] rowData = null;
        int rowToRead = rowIndex + (roi != null ? roi.y : 0);
        // read forward until the requested row has been read
        while (rowToRead >= rowsRead) {
            rowData = readNextRow();
        }
        if (rowData == null) {
            // row was read before, reread it from its saved position
            TargaRowEntry rowEntry = (TargaRowEntry) rowOffsets[rowIndex];
            InputStream rowStream = dataInput.createInputStream(rowEntry.offset);
            rowData = new byte[rowBytes];

            if (compressed) {
                IOutils.readFully(new TargaRLEInputStream(rowStream, rowEntry.snapshot), rowData);
            } else {
                IOutils.readFully(rowStream, rowData);
            }
        }
        return rowData;
    }

    private void saveRowPosition(long position, TargaRLEInputStream.Snapshot snapshot) {
        // Store record for each row or more precisely
        // for each actually read ROIed row
        if (roi == null) {
            TargaRowEntry e = new TargaRowEntry(position, snapshot);
            rowOffsets[rowsRead] = e;
            return;
        }
        if (rowsRead >= roi.y && rowsRead < roi.y + roi.height) {
            TargaRowEntry e = new TargaRowEntry(position, snapshot);
            rowOffsets[rowsRead - roi.y] = e;
        }
    }

    private static final String[] messages;

    static { // decode strings
        messages = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 'x' : i % 5 == 1 ? 'j' : i % 5 == 2 ? '\u000f' : i % 5 == 3 ? 'S' : '\u001a';
        }
        messages[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 'x' : i % 5 == 1 ? 'j' : i % 5 == 2 ? '\u000f' : i % 5 == 3 ? 'S' : '\u001a';
        }
        messages[1] = new String(chars).intern();
    }
}
