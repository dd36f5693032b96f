/*
 * Reads raw bitmap rows bit by bit through a BitBuffer that persists across calls. A set bit
 * becomes opaque black and a clear bit opaque white, or the bit is written as a byte through a
 * ByteArray wrapper.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

import java.io.DataInput;
import java.io.IOException;

class BinaryBitPixelReader implements PixelReader {
    BitBuffer bits = new BitBuffer();

    public void readRow(int[] data, DataInput in) throws IOException {
        // each row starts on a byte boundary
        bits.bitsLeft = -1;
        int x = 0;
        while (x < data.length) {
            boolean b = PpmTokenizer.readBit(bits, in);
            if (b) {
                data[x] = 0xff000000;
            } else {
                data[x] = 0xffffffff;
            }
            x++;
        }
    }

    public void readRow(int[] channels, int channelFlags, DataInput in) throws IOException {
        readRow(channels, in);
    }

    public void readRow(byte[] channels, int channel, DataInput in) throws IOException {
        // This is the same reset as in the int variant, so a byte row also starts on a byte
        // boundary.
        bits.bitsLeft = -1;
        int x = 0;
        // channel gives the pixel count, and the array serves only as the write target for
        // ByteArrayIO.
        ByteArray ba = new ByteArray(channels);
        while (x < channel) {
            boolean b = PpmTokenizer.readBit(bits, in);
            if (b) {
                ByteArrayIO.write(ba, 0, 1);
            } else {
                ByteArrayIO.write(ba, 1, 1);
            }
            x++;
        }
    }
}
