/*
 * Decodes hex-encoded preview pixels into RGB rows for the image consumer. loadImage checks the
 * size and bit depth, seeks the source input to source.offset, and picks a 1-bit or 8-bit
 * converter. Then, for each row, it fills a byte buffer through readHexData, widens 2- and 4-bit
 * samples to 8 bits, converts them to ARGB ints and hands them to setPixels.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.PixelConverter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * ImageProducer for eps images
 */
class EpsImageProducer extends ImageProducerAdapter {
    EPSPreviewReader source;

    public EpsImageProducer(EPSPreviewReader source) throws IOException {
        super(source.getFileInfo().getImageInfo(0));
        this.source = source;
    }

    /**
     * Unlike the first constructor, this one also copies the source's region of interest and
     * selects the channel to read.
     */
    public EpsImageProducer(EPSPreviewReader source, int channel) throws IOException {
        super(source.getFileInfo().getImageInfo(0));
        this.source = source;
        roi = this.source.roi;
        setChannelToRead(channel);
    }

    public int getWidth() {
        return source.width;
    }

    public int getHeight() {
        return source.height;
    }

    protected void loadImage() throws IOException {
        if (source.width < 0 || source.height < 0) {
            throw new IOException("Invalid image size: " + source.width + "x" + source.height);
        }
        if (source.bitsPerPixel <= 0) {
            throw new IOException("Invalid bits per pixel: " + source.bitsPerPixel);
        }
        // The row size in bytes rounds partial bytes up: width 10 at 1 bit gives (10 + 7) / 8 = 2
        // bytes. It is computed as a long so the product cannot overflow before the size check.
        long rowLength = ((long) source.width * source.bitsPerPixel + 7) / 8;
        if (rowLength > Integer.MAX_VALUE) {
            throw new IOException("Image row too large: " + rowLength);
        }

        RandomAccessInput input = source.getInput();
        input.seek(source.offset);

        PixelConverter conv;
        if (source.bitsPerPixel == 1) {
            conv = ConverterFactory.createPixelConverter(1, 19789, 1, 1, null);
        } else {
            conv = ConverterFactory.createPixelConverter(1, 19789, 8, 8, null);
        }

        int[] componentData = new int[source.width];
        byte[] data = new byte[(int) rowLength];
        byte[] imageData = new byte[source.width];
        // Moves each sample to the top of a byte: at 4 bits the shift is 4, so sample 0xA becomes
        // 0xA0; at 2 bits the shift is 6.
        int shift = 8 - source.bitsPerPixel;
        for (int i = 0; i < source.height; i++) {
            readHexData(data, input);
            if (source.bitsPerPixel == 2 || source.bitsPerPixel == 4) {
                // expand 2 and 4 bit samples to 8 bit
                BitInputStream bin = new BitInputStream(new ByteArrayInputStream(data));
                bin.setBitsToRead(source.bitsPerPixel);
                ByteArrayOutputStreamExt out = new ByteArrayOutputStreamExt(source.width);
                for (int idx = 0; idx < imageData.length; idx++) {
                    out.write(bin.read() << shift);
                }
                out.drain(imageData);
                conv.convert(componentData, 0, imageData, source.width);
            } else {
                // At 1 and 8 bits the decoded row bytes go straight to the converter.
                conv.convert(componentData, 0, data, source.width);
            }
            setPixels(0, i, source.width, 1, ColorModel.getRGBdefault(), componentData, 0, source.width);
        }
    }

    /**
     * Each output byte comes from two characters, the first being the high digit. Carriage returns
     * and line feeds are skipped without using up an output slot.
     */
    private void readHexData(byte[] data, RandomAccessInput input) throws IOException {
        for (int i = 0; i < data.length; i++) {
            int ch1 = input.read();
            if (ch1 == '\r' || ch1 == '\n') {
                i--;
                continue;
            }
            int ch2 = input.read();
            // The character after '%' has already been read, so both characters are dropped and
            // the same slot is retried.
            if (ch1 == '%') {
                i--;
                continue;
            }
            checkHexChar(ch1);
            checkHexChar(ch2);
            data[i] = (byte) (16 * EPSPreviewReader.hexValues[ch1] + EPSPreviewReader.hexValues[ch2]);
        }
    }

    /**
     * A negative read means the input has ended; codes at or beyond the table length are rejected
     * before they are used as an index.
     */
    private void checkHexChar(int ch) throws IOException {
        if (ch < 0) {
            throw new java.io.EOFException();
        }
        if (ch >= EPSPreviewReader.hexValues.length) {
            throw new IOException("Invalid hex character: " + ch);
        }
    }
}
