/*
 * Builds RGB rows for a palette-based EPS image. loadImage opens a stream over the reader's data
 * starting at dataEnd, hex-decodes the block that follows, and reads it through an
 * EscapedInputStream. Each color index is mapped through the reader's colorTable before the row
 * goes to setPixels. A read error ends decoding and leaves the remaining rows unset.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

class IndexedImageProducer extends ImageProducerAdapter {
    PaletteEpsReader reader;
    RandomAccessInput input;

    public IndexedImageProducer(PaletteEpsReader reader) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.reader = reader;
    }

    public IndexedImageProducer(PaletteEpsReader reader, int channel) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.reader = reader;
        roi = reader.roi;
        setChannelToRead(channel);
    }

    public int getWidth() {
        return reader.width;
    }

    public int getHeight() {
        return reader.height;
    }

    protected void loadImage() throws IOException {
        int count = reader.significantCount;
        input = new UIOStreamBuilder(reader.data).setStart(reader.dataEnd).create();
        HexByteReader h = new HexByteReader();
        int[] pix = new int[reader.width];
        // Row size in bytes is rounded up: width 5 at 4 bits needs (20+7)/8 = 3 bytes.
        byte[] buffer =
                new byte[(reader.width * reader.pixelSize + 7) / 8];

        // skip 3 leading bytes
        h.readHexBytes(new byte[3], input);

        // Two hex characters make one byte, so a significant count of 2036 gives (2036-1536)/2 =
        // 250 bytes of data.
        byte[] palette = new byte[(count - 1536) / 2];
        h.readHexBytes(palette, input);

        EscapedInputStream is =
                new EscapedInputStream(
                        new ByteArrayInputStream(palette),
                        253);

        for (int y = 0; y < reader.height; y++) {
            try {
                // 2- and 4-bit indices are read as a packed row and unpacked with BitInputStream;
                // any other pixel size takes one byte per pixel.
                if (reader.pixelSize == 2 || reader.pixelSize == 4) {
                    // pixel data
                    IOutils.readFully(is, buffer);
                    // unpack color indices
                    BitInputStream bis = new BitInputStream(new ByteArrayInputStream(buffer));
                    bis.setBitsToRead(reader.pixelSize);
                    int t1 = 0;
                    while (t1 < reader.width) {
                        // Masking keeps the index within 0 to 255 before the color table lookup.
                        pix[t1++] = reader.colorTable[bis.read() & 0xff];
                    }
                } else {
                    // pixel data
                    int t1 = 0;
                    while (t1 < reader.width) {
                        int nextByte = is.read() & 0xFF;
                        pix[t1++] = reader.colorTable[nextByte];
                    }
                }
                setPixels(0, y, reader.width, 1, ColorModel.getRGBdefault(), pix, 0, reader.width);
            } catch (IOException e) {
                // stop at the first read error
                return;
            }
        }
    }
}
