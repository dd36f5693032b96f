/*
 * Feeds one GIF page to image consumers through ImageProducerAdapter. loadImage runs LzwDecoder
 * only while page.rows is still null, then hands rows to setPixels one at a time, either all of
 * them or only the rows covered by roi. Rows are stored packed at the colour model's pixel size,
 * so each one is expanded to one byte per pixel before delivery. An imageIndex other than -1
 * selects a per-channel destination colour model from the page.
 */
package com.cytania.reader.gif;

import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * GifPageProducer delivers the decoded rows of a GIF page.
 */
class GifPageProducer extends ImageProducerAdapter {

    GIFPage page;
    /**
     * -1 means no channel is selected, and destinationColorModel is left as the adapter sets it.
     */
    long imageIndex = -1;

    public GifPageProducer(ImageInfo info, GIFPage page) {
        this(info, page, -1);
    }

    public GifPageProducer(ImageInfo info, GIFPage page, long imageIndex) {
        super(info);
        this.page = page;
        this.imageIndex = imageIndex;
        sourceColorModel = page.getColorModel();
        if (imageIndex != -1) {
            destinationColorModel = page.getColorModelForChannel(imageIndex);
        }
    }

    public int getWidth() {
        return page.descriptor.width;
    }

    public int getHeight() {
        return page.descriptor.height;
    }

    protected void loadImage() throws IOException {
        // Decoded rows are kept on the page, so a second load reuses them instead of decoding
        // again.
        if (page.rows == null) {
            new LzwDecoder(page).decode();
        }
        paintPixels();
    }

    private void paintPixels() {
        int sentinel = ImageDescriptor.sentinel;
        ColorModel cm = page.getColorModel();
        int width = getWidth();
        int height = getHeight();
        // With a region of interest, only rows roi.y to roi.y + roi.height - 1 are sent, each at
        // full width; for roi.y 10 and height 3 that is rows 10, 11 and 12.
        if (roi == null) {
            for (int i = 0; sentinel != 0 || i < height; i++) {
                setPixels(0, i, width, 1, cm, unpack(page.rows[i], cm), 0, width);
            }
        } else {
            for (int i = 0; sentinel != 0 || i < roi.height; i++) {
                setPixels(0, i + roi.y, width, 1, cm, unpack(page.rows[i + roi.y], cm), 0, width);
            }
        }
    }

    /**
     * Spreads a row packed at the colour model's pixel size to one byte per pixel.
     */
    private byte[] unpack(byte[] packed, ColorModel cm) {
        int bits = cm.getPixelSize();
        // An 8-bit row already holds one byte per pixel, so the packed array itself is returned
        // without copying.
        if (bits == 8) {
            return packed;
        }
        // For 4 bits per pixel and width 5, the packed row has 3 bytes and the expanded row has 5.
        byte[] row = new byte[getWidth()];
        ByteArray bitRow = new ByteArray(packed);
        for (int x = 0; x < row.length; x++) {
            row[x] = (byte) ByteArrayIO.read(bitRow, bits);
        }
        return row;
    }
}
