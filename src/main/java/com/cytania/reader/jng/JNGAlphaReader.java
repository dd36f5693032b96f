/*
 * Decodes the alpha channel of a JNG image by reusing the PNG reader on the given chunks. Width,
 * height, bit depth, interlace and filter come from the alpha fields of the JHDR header, and the
 * result is reported as a one-channel grayscale image.
 */
package com.cytania.reader.jng;

import com.cytania.reader.png.Chunks;
import com.cytania.reader.png.PngReader;

import java.io.IOException;

class JNGAlphaReader extends PngReader {
    JHDRchunk header;

    public JNGAlphaReader(Chunks chunks, JHDRchunk header) throws IOException {
        this.chunks.add(chunks);
        firstRead = false;
        // header is assigned before createProducer is called because the overridden getters below
        // read it.
        this.header = header;
        createProducer();
    }

    protected int getBPS() {
        return header.alphaDepth;
    }

    protected int getSamplesPerPixel() {
        return 1;
    }

    /**
     * 0 is the PNG grayscale colour type, which matches one sample per pixel.
     */
    public int getColorType() {
        return 0;
    }

    protected int getWidth() {
        return header.width;
    }

    protected int getHeight() {
        return header.height;
    }

    public int getInterlaceMethod() {
        return header.alphaInterlace;
    }

    public int getFilterMethod() {
        return header.alphaFilter;
    }

    public int getChannelCount(int type) {
        return 1;
    }
}
