package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Transparency chunk: an alpha value per palette entry, or the one grey or RGB
 * value that is transparent.
 */
public class tRNSchunk extends AbstractChunk {
    public static final int TYPE = PngChunk.tRNS;

    final int colorType;

    public tRNSchunk(RandomAccessInput in, long offset, int length, int colorType, int bitDepth) throws IOException {
        super(TYPE, in, offset, length);
        // bitDepth is not kept. The colour type decides how getAlpha reads the data.
        this.colorType = colorType;
    }

    /**
     * Returns the alpha of a pixel.
     *
     * @param r the palette index, the grey sample or the red sample
     * @param g the green sample
     * @param b the blue sample
     * @return 0 (transparent) to 255 (opaque)
     */
    public int getAlpha(int r, int g, int b) {
        switch (colorType) {
            case PngChunk.PALETTE:
                // Palette indices past the end of the tRNS data count as opaque (255).
                return r < data.length ? data[r] & 0xff : 255;
            case PngChunk.GRAYSCALE:
                // r must be the grey sample as read, at full depth, because the stored value is
                // compared unscaled.
                return sample(0) == r ? 0 : 255;
            default:
                // For RGB the data holds three 2-byte samples, 6 bytes in all.
                return sample(0) == r && sample(1) == g && sample(2) == b ? 0 : 255;
        }
    }

    private int sample(int index) {
        // Big-endian 16-bit sample, so bytes 0x01 and 0x02 give 258.
        return (data[2 * index] & 0xff) << 8 | (data[2 * index + 1] & 0xff);
    }
}
