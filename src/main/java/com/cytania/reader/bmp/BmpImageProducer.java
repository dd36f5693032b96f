/*
 * Turns the pixel data of a BmpReader into ARGB rows and hands them to the consumers one row at a
 * time. loadImage picks a row reader by compression, converts each stored row by its bit depth,
 * and maps file rows to image rows so that bottom-up bitmaps come out top row first.
 */
package com.cytania.reader.bmp;

import com.cytania.java.CMWrapper;
import com.cytania.reader.ImageProducerAdapter;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.IOException;

/**
 * Producer for BMP images
 */
class BmpImageProducer extends ImageProducerAdapter {

    private BmpReader reader;

    public BmpImageProducer(BmpReader reader) throws IOException {
        // The image info of image 0 is passed on, since this reader reports a single image.
        super(reader.getFileInfo().getImageInfo(0));
        this.reader = reader;
    }

    public int getWidth() {
        return reader.getWidth(0);
    }

    public int getHeight() {
        return reader.getHeight(0);
    }

    protected void loadImage() throws IOException {
        BitmapInfoHeader info = reader.info;
        int width = getWidth();
        int height = getHeight();
        // rows outside the region of interest are not read
        int first = roi == null ? 0 : Math.max(0, roi.y);
        int end = roi == null ? height : Math.min(height, roi.y + roi.height);

        boolean rle = info.compression == 1 || info.compression == 2;
        RowReader rowReader = rle ? (RowReader) new RleRowReader(reader) : new RawRowReader(reader);
        com.cytania.java.ColorModel colorModel = null;
        if (info.bitCount == 16 || info.compression == 3) {
            colorModel = new CMWrapper(new DirectColorModel(info.bitCount, info.redMask, info.greenMask,
                    info.blueMask, info.alphaMask));
        }
        byte[] ct = reader.colorTable;
        int[] pixels = new int[width];
        byte[] b = null;
        for (int row = first; row < end; row++) {
            // A bottom-up file stores the last image row first, so image row 0 is stored row
            // height - 1; raw rows pass the previous array back in, while RLE rows get a fresh
            // width-long array each time.
            b = rowReader.getByteRow(reader.bottomUp ? height - 1 - row : row, rle ? new byte[width] : b);
            // RLE rows hold one index per byte
            if (rle || info.bitCount == 8) {
                PixelConverter2.paletteToArgb(pixels, 0, b, width, ct);
            } else if (info.bitCount < 8) {
                PixelConverter2.paletteToArgb(pixels, 0, b, width, info.bitCount, ct);
            } else if (info.bitCount == 16) {
                PixelConverter2.convert16Bit(pixels, 0, b, width, colorModel);
            } else if (info.bitCount == 24) {
                PixelConverter2.bgr24ToArgb(pixels, 0, b, width);
            } else if (colorModel != null) {
                PixelConverter2.convert32Bit(pixels, 0, b, width, colorModel);
            } else {
                PixelConverter2.bgr32ToArgb(pixels, 0, b, width);
            }
            setPixels(0, row, width, 1, ColorModel.getRGBdefault(), pixels, 0, width);
        }
    }
}
