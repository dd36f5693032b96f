/*
 * Produces the pixels of a PPMReader's single image. It reopens the reader's input at the
 * pixel-data offset and decodes every row in order with the reader's PixelReader, delivering only
 * the rows and columns inside the region of interest.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.IpaUtils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.ColorModel;
import java.io.IOException;

class PpmImageProducer extends ImageProducerAdapter {
    private PPMReader reader;

    public PpmImageProducer(PPMReader reader) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.reader = reader;
    }

    @Override
    public int getWidth() {
        return reader.width;
    }

    @Override
    public int getHeight() {
        return reader.height;
    }

    @Override
    protected void loadImage() throws IOException {
        // Without a region, the whole image is delivered starting at 0,0.
        int x = roi == null ? 0 : roi.x;
        int y = roi == null ? 0 : roi.y;
        int w = roi == null ? reader.width : roi.width;
        int h = roi == null ? reader.height : roi.height;

        UIOStreamBuilder b = new UIOStreamBuilder(reader.getInput());
        // The sub-stream begins at dataStart, so seek(0) lands on the first pixel of row 0.
        b.setStart(reader.dataStart);
        b.setLength(reader.getInput().length() - reader.dataStart);
        RandomAccessInput rai = b.create();
        rai.seek(0);
        // The buffer is full width because each row is decoded completely before the next one is
        // read.
        int[] row = new int[reader.width];

        int rowIndex = 0;
        // All rows up to the image height are decoded, including those outside the region.
        while (rowIndex < reader.height) {
            if (channelToRead == -1) {
                reader.pixelReader.readRow(row, rai);
            } else {
                reader.pixelReader.readRow(row, IpaUtils.getChannelPosition(channelToRead), rai);
            }

            if (roi == null || (rowIndex >= y && rowIndex < y + h)) {
                // Offset x with scan size width picks columns x to x+w-1 from the full row; for
                // example, a region at (10,5) of size 20x3 delivers rows 5 to 7, each taken from
                // row[10..29].
                setPixels(x, rowIndex, w, 1, ColorModel.getRGBdefault(), row, x, reader.width);
            }
            rowIndex++;
        }
    }
}
