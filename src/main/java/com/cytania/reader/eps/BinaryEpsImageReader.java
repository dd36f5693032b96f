/*
 * Exposes the raw image data that a Photoshop EPS describes as a single-image reader. Its size,
 * mode and bit depth come from ImageDataParams, built from the parsed arguments and the header and
 * data offsets. The two static mappings translate that mode into the numbering used by the planar
 * and the interleaved decoders, and the channel and colour queries are derived from the planar
 * one.
 */
package com.cytania.reader.eps;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.parser.Arguments;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Reads the image data that a Photoshop <code>%ImageData</code> comment describes
 */
class BinaryEpsImageReader extends AbstractImageReader {
    ImageDataParams params;
    Rectangle roi;

    public BinaryEpsImageReader(RandomAccessInput input, Arguments imageDataArgs, long headerOffset, long dataOffset) {
        this.ro = input;
        params = new ImageDataParams(input, imageDataArgs, headerOffset, dataOffset);
    }

    /**
     * @return the colour mode numbered as in Photoshop: 0 bitmap, 1 gray, 3 RGB, 4 CMYK, 9 Lab
     */
    static int planarSource(BinaryEpsImageReader r) {
        // Mode 1 is grey, or bitmap when it has one bit per component; mode 2 is Lab, 3 is RGB,
        // and any other mode is taken as CMYK.
        switch (r.params.mode) {
            case 1:
                return r.params.bitsPerComponent == 1 ? 0 : 1;
            case 2:
                return 9;
            case 3:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * @return the colour mode numbered as the TIFF photometric interpretation
     */
    static int interleavedSource(BinaryEpsImageReader r) {
        // The same modes in the numbering ConverterFactory switches on: grey 1, Lab 8, RGB 2, and
        // CMYK 5 otherwise.
        switch (r.params.mode) {
            case 1:
                return 1;
            case 2:
                return 8;
            case 3:
                return 2;
            default:
                return 5;
        }
    }

    public ImageProducerAdapter getProducer0(int index) throws IOException {
        // Each call returns a new producer over this reader's data.
        return new DataImageProducer(this);
    }

    public ImageProducerAdapter getProducer0(int index, int channel) throws IOException {
        return new DataImageProducer(this, channel);
    }

    public int getImageCount() {
        return 1;
    }

    public int getWidth(int index) {
        return params.width;
    }

    public int getHeight(int index) {
        return params.height;
    }

    public void setROI(int index, Rectangle roi) {
        this.roi = roi;
    }

    public Rectangle getROI(int index) {
        return roi;
    }

    public Rational getXResolution(int index) {
        return null;
    }

    public Rational getYResolution(int index) {
        return null;
    }

    public String getResolutionUnit(int index) {
        return null;
    }

    public int getChannelCount(int index) {
        // Grey has one channel and mode 4 has four; every other mode, Lab included, has three.
        return params.mode == 1 ? 1 : params.mode == 4 ? 4 : 3;
    }

    public int getAvailableChannels(int index) {
        return getOriginalChannels(index) | 7;
    }

    public int getOriginalChannels(int index) {
        // The Lab case falls to the default, since planarSource returns only 0, 1, 3, 4 or 9.
        switch (planarSource(this)) {
            case 0:
                return 65536;
            case 1:
                return 262144;
            case 3:
                return 7;
            case 4:
                return 120;
            default:
                return 896;
        }
    }

    public int getPixelSize(int index) {
        // All channels share one depth, so CMYK at 8 bits gives 4 x 8 = 32.
        return getChannelCount(index) * params.bitsPerComponent;
    }

    public int getSamplesPerPixel(int index) {
        return getChannelCount(index);
    }

    public int[] getBitsPerSample(int index) {
        int[] bps = new int[getChannelCount(index)];
        for (int i = 0; i < bps.length; i++) {
            bps[i] = params.bitsPerComponent;
        }
        return bps;
    }

    public ColorInfo getColorInfo(int index) throws IOException {
        int space;
        // Picks the colour space from the planar mode; Lab again ends in the default.
        switch (planarSource(this)) {
            case 0:
                space = 1;
                break;
            case 1:
                space = 12;
                break;
            case 3:
                space = 10;
                break;
            case 4:
                space = 6;
                break;
            default:
                space = 3;
                break;
        }
        return new ColorInfoBuilder().setColorSpace(space).setBitsPerSample(getBitsPerSample(index)).create();
    }
}
