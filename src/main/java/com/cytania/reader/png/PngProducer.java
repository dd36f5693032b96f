/*
 * Produces a PNG image's pixels for image consumers by running a PReader and turning each
 * pixel-block event it posts into a setPixels call. The listener is registered on the reader only
 * while readPNG runs, and it is removed even when decoding fails. Colour images use the default
 * RGB model. Other images use the PReader's scanline filter model, and packed samples are first
 * spread to one byte each.
 */
package com.cytania.reader.png;

import com.cytania.java.Rectangle;
import com.cytania.reader.ImageProducerAdapter;

import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * Delivers the pixels of a PNG image as PReader decodes them.
 */
class PngProducer extends ImageProducerAdapter {
    PngReader reader;

    PngProducer(PngReader reader) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.reader = reader;
    }

    public int getWidth() {
        return reader.getWidth();
    }

    public int getHeight() {
        return reader.getHeight();
    }

    protected void loadImage() throws IOException {
        final PReader pReader = new PReader(reader, 7, false);
        final ColorModel cm = pReader.isColor ? ColorModel.getRGBdefault() : pReader.scanlineFilter.getColorModel();
        LoadListener listener = new LoadListener() {
            public void loading(LoadEvent e) {
                if (e.eventType == 1) {
                    Rectangle r = e.getRegion();
                    // PReader crops rows to the region and gives them x 0
                    int x = roi == null ? r.x : r.x + roi.x;
                    if (e.getData() instanceof int[]) {
                        setPixels(x, r.y, r.width, r.height, cm, (int[]) e.getData(), 0, r.width);
                    } else {
                        setPixels(x, r.y, r.width, r.height, cm, unpack((byte[]) e.getData(), r.width * r.height, cm.getPixelSize()), 0, r.width);
                    }
                }
            }
        };
        reader.addEventListener(listener);
        try {
            pReader.readPNG();
        } finally {
            reader.removeEventListener(listener);
        }
    }

    /**
     * Spreads pixels of fewer than 8 bits to one byte each.
     */
    static byte[] unpack(byte[] packed, int count, int bits) {
        if (bits >= 8) {
            return packed;
        }
        byte[] pixels = new byte[count];
        for (int i = 0; i < count; i++) {
            int bit = i * bits;
            // Pixel i starts at bit i*bits; the shift brings it to the low end and the mask keeps
            // its bits. For example, 2-bit pixel 5 is in byte 1 and is shifted right by 4.
            pixels[i] = (byte) ((packed[bit >> 3] & 0xff) >> (8 - bits - (bit & 7)) & ((1 << bits) - 1));
        }
        return pixels;
    }
}
