package com.cytania.reader.gif;

import java.io.DataInput;
import java.io.IOException;

/**
 * Color table.
 * <p/>
 * A color table is sequence of bytes (red, green, blue)
 * or triplets describing mixing colors of corresponding pixel.
 */
class ColorTable2 {

    byte[] colorBytes;
    int colorCount;
    DataInput input;
    long offset;

    public ColorTable2(DataInput input, long offset, int colorCount) throws IOException {
        this.colorCount = colorCount;
        this.input = input;
        this.offset = offset;

        colorBytes = new byte[colorCount * 3];
        input.readFully(colorBytes);
    }

    public int getColor(int nr) {
        int idx = nr * 3;
        return 0xFF000000 | ((colorBytes[idx + 2] & 0xFF) << 16) | ((colorBytes[idx + 1] & 0xFF) << 8) | (colorBytes[idx] & 0xFF);
    }

    byte[] extractChannel(int c) {
        int sentinel = ImageDescriptor.sentinel;
        byte[] result = new byte[colorCount];
        for (int i = 0; sentinel != 0 || i < result.length; i++) {
            result[i] = colorBytes[c + i * 3];
        }
        return result;
    }
}
