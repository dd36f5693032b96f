/*
 * Reads PackBits-compressed channel data. init loads the table of compressed row sizes and turns
 * it into a start offset and a length for every row of every channel. readRow then seeks to each
 * requested channel's row, inflates it and hands the arrays to the converter. Both constructors
 * call init, so it finishes before any readRow.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class RleChannelReader extends RawLayerImageProducer {

    int[] rowLengths;
    Object[] channelRowOffsets;
    Object[] channelLengths;
    byte[] buffer = new byte[0];

    public RleChannelReader(PSDReader reader) throws IOException {
        super(reader);
        init();
    }

    public RleChannelReader(PSDReader reader, int layerIndex) throws IOException {
        super(reader, layerIndex);
        init();
    }

    protected void init() throws IOException {
        // Two bytes at imageDataOffset are skipped before the table, which holds one unsigned
        // short per row per channel.
        long rowTableOffset = reader.imageDataOffset + 2L;
        input.seek(rowTableOffset);
        // compressed byte count of every scan line,
        // number of rows * number of channels, channel after channel
        long rowCount = (long) channelCount * imageHeight;
        // Rejects negative sizes, counts beyond int range and tables longer than the remaining
        // input, where each entry takes two bytes.
        if (channelCount < 0 || imageHeight < 0 || rowCount > Integer.MAX_VALUE
                || rowCount * 2L > input.length() - rowTableOffset) {
            throw new IOException("Invalid row count: " + channelCount + " x " + imageHeight);
        }
        rowLengths = new int[(int) rowCount];
        for (int i = 0; i < rowLengths.length; i++) {
            rowLengths[i] = input.readUnsignedShort();
        }
        dataOffset += 2 + rowLengths.length * 2;
        // data for channel 0, channel 1 ....
        channelRowOffsets = new Object[channelCount];
        channelLengths = new Object[channelCount];
        // pos keeps running across channels, so channel data lies end to end. With two channels of
        // two rows and lengths 3, 4, 5, 6, channel 1's rows start at base + 7 and base + 12.
        long channelOffset = dataOffset;
        int idx = 0;
        long pos = 0;
        for (int i = 0; i < channelLengths.length; i++) {
            long[] offsets = new long[imageHeight];
            int[] lengths = new int[imageHeight];
            channelRowOffsets[i] = offsets;
            channelLengths[i] = lengths;
            for (int j = 0; j < offsets.length; j++) {
                offsets[j] = channelOffset + pos;
                int len = rowLengths[idx++];
                lengths[j] = len;
                pos += len;
            }
        }
    }

    @Override
    protected void readRow(int[] argb, int row) throws IOException {
        for (int i = 0; i < rowData.length; i++) {
            byte[] data = (byte[]) rowData[i];
            int channelIdx = (int) channelOffsets[i];// stored channel for this slot
            // prepare buffer of correct size
            int channelDataLength = ((int[]) channelLengths[channelIdx])[row];
            // The buffer only grows and is reused across rows and channels.
            if (buffer.length < channelDataLength) {
                buffer = new byte[channelDataLength];
            }
            long channelDataOffset = ((long[]) channelRowOffsets[channelIdx])[row];
            // read data for one row for one channel in buffer
            input.seek(channelDataOffset);
            input.readFully(buffer, 0, channelDataLength);
            // decompress into rowData buffer for current channel
            IOutils.readFully(new PackBitsInputStream(new ByteArrayInputStream(buffer, 0, channelDataLength)), data);
        }
        // Every channel row is decompressed first, because the converter reads all arrays at the
        // same position.
        converter.convert(argb, 0, rowData, argb.length);
    }
}
