package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Layer records and the offsets of their channel image data. The count is stored as a short; a
 * negative count means that the first alpha channel holds the transparency of the merged image.
 * The channel image data follows the records, layer by layer and channel by channel, each
 * starting with its compression word.
 */
class LayerStructure {
    Layer[] layers;
    // [layer][channel record] offset of the channel data, at its compression word
    long[][] channelOffsets;

    LayerStructure() {
        layers = new Layer[0];
        channelOffsets = new long[0][];
    }

    LayerStructure(RandomAccessInput in) throws IOException {
        // A negative count only flags the merged transparency; its magnitude is the number of
        // layers.
        int count = Math.abs(in.readShort());
        layers = new Layer[count];
        for (int i = 0; i < count; i++) {
            layers[i] = new Layer(in);
        }
        channelOffsets = new long[count][];
        long offset = in.getFilePointer();
        for (int i = 0; i < count; i++) {
            channelOffsets[i] = new long[layers[i].channelCount];
            for (int j = 0; j < channelOffsets[i].length; j++) {
                // The channel data runs back to back: each channel starts where the previous one,
                // its compression word counted, ends.
                channelOffsets[i][j] = offset;
                offset += layers[i].channels[j].length;
            }
        }
        // Leave the input after the last channel's data.
        in.seek(offset);
    }
}
