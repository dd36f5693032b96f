/*
 * Reads layer channel rows that may be PackBits-compressed, using the parent's raw layout for
 * other channels. init runs after the parent constructor has chosen channelIndices. For each
 * chosen channel it reads the 2-byte compression type and, for type 1, its table of row byte
 * counts, which it turns into a file position and length per row. readRow then seeks each chosen
 * channel's row, unpacks it into the row buffer and converts as the parent does.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;
import com.cytania.uio.io.UnexpectedEOFException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

//Uses RLE compressed data
class RleLayerImageProducer extends LayerImageProducer {
    int[][] rleRowSizes;
    Object[] rowOffsets, rowLengths;
    int[] compressionTypes;

    byte[] packBuffer = new byte[0];

    public RleLayerImageProducer(PSDReader reader, int index) throws IOException {
        super(reader, index);
        init();
    }

    public RleLayerImageProducer(PSDReader reader, int index, int channel) throws IOException {
        super(reader, index, channel);
        init();
    }

    protected void init() throws IOException {
        // These arrays have one slot per layer channel and are indexed by position in
        // layer.channels; only the slots of chosen channels are filled.
        rleRowSizes = new int[channelCount][];
        rowOffsets = new Object[channelCount];
        rowLengths = new Object[channelCount];
        compressionTypes = new int[channelCount];

        for (int ch = 0; ch < channelIndices.length; ch++) {
            input.seek(reader.channelOffsets[layerIndex][channelIndices[ch]]);
            int cs = input.readShort();
            compressionTypes[channelIndices[ch]] = cs;
            if (cs == 1) {
                rleRowSizes[channelIndices[ch]] = new int[imageHeight];
                //rle compression
                for (int i = 0; i < imageHeight; i++) {
                    rleRowSizes[channelIndices[ch]][i] = input.readUnsignedShort();
                }

                // Compressed rows begin after the 2-byte type and one 2-byte count per row; e.g.
                // channel start 1000, height 3 and counts 10, 12, 8 give rows at 1008, 1018 and
                // 1030.
                long rleRowsOffset = reader.channelOffsets[layerIndex][channelIndices[ch]] + imageHeight * 2 + 2;
                int j = 0;
                int rowOffset = 0;
                long[] rowOffsetsDetail = new long[imageHeight];
                int[] rowLengthsDetail = new int[imageHeight];
                rowOffsets[channelIndices[ch]] = rowOffsetsDetail;
                rowLengths[channelIndices[ch]] = rowLengthsDetail;
                for (int i = 0; i < rowOffsetsDetail.length; i++) {
                    rowOffsetsDetail[i] = rleRowsOffset + rowOffset;
                    int l = rleRowSizes[channelIndices[ch]][j++];
                    rowLengthsDetail[i] = l;
                    rowOffset += l;
                }
            }
        }
    }

    protected void readRow(int pixels[], int y) throws IOException {
        // read compressed or uncompressed row data
        for (int i = 0; i < channelIndices.length; i++) {
            byte[] buf = (byte[]) rowData[i];
            int channel = channelIndices[i];

            if (compressionTypes[channel] == 1) {
                long off = ((long[]) rowOffsets[channel])[y];
                int length = ((int[]) rowLengths[channel])[y];
                // packBuffer only grows, so it is reused across rows and channels.
                if (packBuffer.length < length) {
                    packBuffer = null;
                    packBuffer = new byte[length];
                }
                input.seek(off);
                input.readFully(packBuffer, 0, length);
                byte[] b = packBuffer;

                // Unpacks into buf until it holds bytesPerRow bytes.
                PackBitsInputStream inputStream = new PackBitsInputStream(new ByteArrayInputStream(b, 0, length));
                try {
                    IOutils.readFully(inputStream, buf);
                } catch (UnexpectedEOFException e) {
                    // a short row keeps what was decoded so far
                }
            }
            // Any other compression type is read as raw rows, after the same 2-byte type field.
            if (compressionTypes[channel] != 1) {
                long offset = reader.channelOffsets[layerIndex][channelIndices[i]] + 2 + (long) y * bytesPerRow;
                input.seek(offset);
                input.readFully(buf);
            }
        }
        if (pixels != null) {
            converter.convert(pixels, 0, rowData, pixels.length);
        }
    }
}
