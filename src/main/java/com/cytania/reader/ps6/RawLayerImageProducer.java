/*
 * Produces the merged image stored after the layers, whose channels lie one after another as
 * uncompressed planes starting at reader.imageDataOffset. initChannels maps the colour mode to
 * plane numbers. readRow turns a plane number and a row into a file position and converts the
 * fetched bytes, and loadImage feeds each row of the region of interest to the consumer. The
 * second constructor reads a single plane shown as grey, or all colour planes when given 120.
 */
package com.cytania.reader.ps6;

import com.cytania.java.Rectangle;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.ColorModel;
import java.io.IOException;

class RawLayerImageProducer extends ImageProducerAdapter {
    protected int imageWidth;
    protected int imageHeight;
    protected int depth;
    protected int mode;
    RandomAccessInput input;
    long[] channelOffsets;
    int channelPlaneCount;
    int[] pixels;
    Object[] rowData;
    int bytesPerRow;
    int totalBytes;
    int channelCount;
    long dataOffset;
    PSDReader reader;
    PixelConverter converter;

    public RawLayerImageProducer(PSDReader reader) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));

        this.reader = reader;

        channelCount = reader.header.getChannels();

        // The region of interest of the last image in the reader belongs to this merged image.
        int index = reader.getImageCount() - 1;
        roi = reader.rois[index];
        imageWidth = reader.header.getWidth();
        imageHeight = reader.header.getHeight();

        depth = reader.header.getDepth();
        mode = reader.header.getMode();
        input = reader.getInput();
        dataOffset = reader.imageDataOffset;
        converter = PixelConverterFactory.createPixelConverter(mode, depth, reader.colorModeData.data);
        initChannels();
        pixels = new int[imageWidth];
        rowData = new Object[channelPlaneCount];
        bytesPerRow = (imageWidth * depth + 7) / 8;
        for (int i = 0; i < rowData.length; i++) {
            rowData[i] = new byte[bytesPerRow];
        }
        totalBytes = bytesPerRow * imageHeight;
    }

    private void initChannels() {
        // Re-reads the mode from the header because the single-channel constructor sets mode to 1
        // before calling this method, so the converter is then built for the real mode.
        mode = reader.header.getMode();

        // channelOffsets holds plane numbers, scaled by totalBytes in readRow
        switch (mode) {
        case 0:
        case 1:
        case 2:
        case 7:
        case 8:
            channelPlaneCount = 1;

            channelOffsets = new long[]{0};
            break;
        case 3:
        case 9:
            channelPlaneCount = 3;

            channelOffsets = new long[]{0, 1, 2};
            break;
        case 4:
            channelPlaneCount = 4;

            channelOffsets = new long[]{0, 1, 2, 3};
            break;
        }
    }

    public RawLayerImageProducer(PSDReader reader, long channel) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        channelCount = reader.header.getChannels();

        int index = reader.getImageCount() - 1;
        roi = reader.rois[index];
        imageWidth = reader.header.getWidth();
        imageHeight = reader.header.getHeight();

        depth = reader.header.getDepth();
        // read only selected channel
        mode = 1;
        channelPlaneCount = 1;
        input = reader.getInput();
        dataOffset = reader.imageDataOffset;

        // reader must be set before initChannels, which reads the header through it.
        this.reader = reader;

        if (channel == 120L) {
            PixelConverterFactory.forceRGB = true;
            initChannels();
        }

        converter = PixelConverterFactory.createPixelConverter(mode, depth, reader.colorModeData.data);
        PixelConverterFactory.forceRGB = false;
        // Without 120, channel is the single plane number read.
        if (channelOffsets == null) {
            channelOffsets = new long[]{channel};
        }

        pixels = new int[imageWidth];
        rowData = new Object[channelPlaneCount];
        bytesPerRow = (imageWidth * depth + 7) / 8;
        for (int i = 0; i < rowData.length; i++) {
            rowData[i] = new byte[bytesPerRow];
        }
        totalBytes = bytesPerRow * imageHeight;
    }

    protected void readRow(int pixels[], int y) throws IOException {
        for (int i = 0; i < rowData.length; i++) {
            // Skips the 2 bytes before the planes, then whole planes, then whole rows; e.g.
            // dataOffset 500, bytesPerRow 100 and height 50 give totalBytes 5000, so plane 2, row
            // 3 starts at 500 + 2 + 10000 + 300 = 10802.
            long offset = dataOffset + 2 + totalBytes * channelOffsets[i] + bytesPerRow * y;
            input.seek(offset);
            byte[] buf = (byte[]) rowData[i];
            input.readFully(buf);
        }

        // Unlike the layer producer, this method has no null check, so pixels must not be null
        // here.
        converter.convert(pixels, 0, rowData, pixels.length);
    }

    private void setRowPixels(int pixels[], int y) {
        for (int i = 0; i < 1; i++) {

            int xRoi, wRoi;
            xRoi = roi == null ? 0 : roi.x;
            wRoi = roi == null ? imageWidth : roi.width;

            setPixels(xRoi, y + i, wRoi, 1, ColorModel.getRGBdefault(), pixels, i * imageWidth + xRoi, imageWidth);
        }
    }

    /**
     * channelIndex here is a plane number, scaled by totalBytes like any entry of channelOffsets.
     */
    public void setChannelToRead(int channelIndex) {
        super.setChannelToRead(channelIndex);
        channelOffsets = new long[]{channelIndex};
        // one plane, shown as grey, as the channel constructor reads it
        rowData = new Object[]{rowData[0]};
        converter = PixelConverterFactory.createPixelConverter(1, depth, reader.colorModeData.data);
    }

    public int getWidth() {
        return imageWidth;
    }

    public int getHeight() {
        return imageHeight;
    }

    /**
     * hRoi is an exclusive end row; only rows inside the region are read and delivered.
     */
    protected void loadImage() throws IOException {
        int yRoi, hRoi;
        yRoi = roi == null ? 0 : roi.y;
        hRoi = roi == null ? imageHeight : roi.y + roi.height;

        for (int y = yRoi; y < hRoi; y++) {
            readRow(pixels, y);
            setRowPixels(pixels, y);
        }
    }
}
