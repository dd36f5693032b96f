/*
 * Decodes the raster data described by a BinaryEpsImageReader's params into ARGB rows, delivered
 * through setPixels one row per loop pass. loadImage positions the shared input at the data
 * offset. It takes the interleaved path when packing is 1; otherwise it takes the per-channel
 * path, where packing is the byte count read for each channel of a row. Both paths accept raw
 * binary data (sourceType 1) or hex text (sourceType 2 or 0), and hand each row to a pixel
 * converter built from the reader.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.PixelConverter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.HexInputStream;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

class DataImageProducer extends ImageProducerAdapter {
    BinaryEpsImageReader reader;

    public DataImageProducer(BinaryEpsImageReader reader) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.reader = reader;
        roi = reader.roi;
    }

    public DataImageProducer(BinaryEpsImageReader reader, int channel) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.reader = reader;
        setChannelToRead(channel);
        roi = reader.roi;
    }

    public int getWidth() {
        return reader.params.width;
    }

    public int getHeight() {
        return reader.params.height;
    }

    protected void loadImage() throws IOException {
        RandomAccessInput input = reader.params.input;
        // Only the second seek decides where reading starts, because it immediately replaces the
        // header offset position.
        input.seek(reader.params.headerOffset);
        input.seek(reader.params.dataOffset);

        if (reader.params.packing == 1) {
            readInterleaved(input);
        } else {
            readRows(input);
        }
    }

    private void readRows(RandomAccessInput input) throws IOException {
        // The static convertCmyk flag is set only around the converter creation below and is
        // cleared right after it, so later creations start with it false.
        if (reader.getOriginalChannels(0) == 120 && channelToRead == 120) {
            PixelConverterHelper.convertCmyk = true;
        }

        PixelConverter2 pixelConverter;
        // Only 1-bit data gets a 1-bit converter; 2- and 4-bit samples are widened to one byte
        // each further down, so they share the 8-bit converter.
        if (reader.params.bitsPerComponent == 1) {
            //bits per component == 1
            pixelConverter = PixelConverterHelper.createPixelConverter(BinaryEpsImageReader.planarSource(reader), 1, null);
        } else {
            pixelConverter = PixelConverterHelper.createPixelConverter(BinaryEpsImageReader.planarSource(reader), 8, null);
        }

        PixelConverterHelper.convertCmyk = false;

        int[] pix = new int[reader.params.width];
        // buffer for one channel
        byte[][] t0 = new byte[reader.getChannelCount(0)][reader.params.packing];
        // b1 is the left shift that moves a sample into the top bits of a byte: the 4-bit sample
        // 0xA becomes 0xA0, and with 2 bits the shift is 6, so 3 becomes 0xC0.
        int b1 = 8 - reader.params.bitsPerComponent;

        for (int y = 0; y < reader.params.height; y++) {
            for (int c = 0; c < t0.length; c++) {
                byte[] t = t0[c];
                if (reader.params.sourceType == 1) {
                    //source is binary
                    input.readFully(t);
                } else if (reader.params.sourceType == 2
                        || reader.params.sourceType == 0) {
                    //hex or unknown source
                    readHexBytes(t, input);
                }
            }

            if (reader.params.bitsPerComponent == 2 || reader.params.bitsPerComponent == 4) {
                // Rows exist for the extra channels too, but only the first t0.length rows are
                // filled here.
                byte[][] data2 = new byte[reader.getChannelCount(0) + reader.params.extraChannels][reader.params.width];

                for (int i = 0; i < t0.length; i++) {
                    BitInputStream is = new BitInputStream(new ByteArrayInputStream(t0[i]));
                    is.setBitsToRead(reader.params.bitsPerComponent);
                    int k = 0;
                    ByteArrayOutputStreamExt bo = new ByteArrayOutputStreamExt(reader.params.width);
                    // Each unpacked sample becomes one byte, giving width bytes per channel.
                    while (k < data2[i].length) {
                        bo.write(is.read() << b1);
                        k++;
                    }
                    bo.drain(data2[i]);

                    pixelConverter.convert(pix, 0, data2, reader.params.width);
                }
            } else {
                pixelConverter.convert(pix, 0, t0, reader.params.width);
            }

            setPixels(0, y, reader.params.width, 1, ColorModel.getRGBdefault(), pix, 0,
                    reader.params.width);
        }
    }

    private void readInterleaved(RandomAccessInput input) throws IOException {
        PixelConverter pixelConverter = ConverterFactory.createPixelConverter(
                BinaryEpsImageReader.interleavedSource(reader),
                19789,
                reader.params.bitsPerComponent * reader.getChannelCount(0),
                reader.params.bitsPerComponent,
                null);
        setColorModel(pixelConverter.getColorModel());
        int[] pix = new int[reader.params.width * reader.params.bitsPerComponent / 8];

        // buffer for one row +extra channels
        byte[] t0 = new byte[reader.params.width * (reader.getChannelCount(0) + reader.params.extraChannels)];
        byte t[] = new byte[reader.params.width * reader.getChannelCount(0)];

        for (int y = 0; y < reader.params.height; y++) {
            // source is binary
            if (reader.params.sourceType == 1) {
                // no extra channels
                if (reader.params.extraChannels == 0) {
                    input.readFully(t);
                } else {
                    input.readFully(t0);
                    // make continuous buffer
                    deinterleave(t0, t);

                }
            }

            if (reader.params.sourceType == 2
                    || reader.params.sourceType == 0) {
                // no extra channels
                if (reader.params.extraChannels == 0) {
                    readHexBytes(t, input);
                } else {
                    readHexBytes(t0, input);
                    // make continuous buffer
                    deinterleave(t0, t);
                }
            }

            pixelConverter.convert(pix, 0, t, reader.params.width);
            setPixels(0, y, reader.params.width, 1, pixelConverter.getColorModel(), pix, 0, reader.params.width);
        }
    }

    /**
     * Each output byte comes from two hex characters looked up in the decode table, high digit
     * first, so "3F" gives 3*16+15 = 63.
     */
    private static void readHexBytes(byte[] data, RandomAccessInput input) throws IOException {
        int[] hex = HexInputStream.decodeTable;
        int r1;
        for (int i = 0; i < data.length; i++) {
            // A CR or LF is skipped only where the first digit of a pair is expected; stepping i
            // back keeps the number of filled bytes unchanged.
            if ((r1 = input.read()) == '\r' || r1 == '\n') {
                i--;
                continue;
            }
            data[i] = (byte) (hex[r1] * 16 + hex[input.read()]);
        }
    }

    /**
     * Copies the first channel-count samples of each pixel from t0 to t and steps over the
     * extraChannels samples that follow, so t ends up with only color samples packed back to back.
     */
    private void deinterleave(byte[] t0, byte[] t) {
        int s = 0;
        int t1 = 0;
        int nc = reader.getChannelCount(0);

        for (int x = 0; x < reader.params.width; x++) {
            for (int c = 0; c < nc; c++) {
                t[t1++] = t0[s++];
            }
            // skip extra channels
            for (int c = 0; c < reader.params.extraChannels; c++) {
                s++;
            }
        }
    }

}
