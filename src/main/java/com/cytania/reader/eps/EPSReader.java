package com.cytania.reader.eps;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;

import java.io.File;
import java.io.IOException;

/**
 * Not read yet: see issue 14.
 */
public class EPSReader extends AbstractImageReader {

    public EPSReader(File file, boolean strict) throws IOException {
        throw new UnsupportedOperationException();
    }

    public EPSReader(byte[] data) throws IOException {
        throw new UnsupportedOperationException();
    }

    public EPSReader(RandomAccessInput in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static boolean canRead(byte[] data) {
        return false;
    }

    public ImageProducerAdapter getProducer0(int iIndex) throws IOException {
        throw new UnsupportedOperationException();
    }

    public ImageProducerAdapter getProducer0(int iIndex, int channel) throws IOException {
        throw new UnsupportedOperationException();
    }

    public int getImageCount() {
        throw new UnsupportedOperationException();
    }

    public int getWidth(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public int getHeight(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public void setROI(int iImageIndex, Rectangle roi) {
        throw new UnsupportedOperationException();
    }

    public Rectangle getROI(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public Rational getXResolution(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public Rational getYResolution(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public String getResolutionUnit(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public int getChannelCount(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public int getAvailableChannels(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public int getOriginalChannels(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public int getPixelSize(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public int getSamplesPerPixel(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public int[] getBitsPerSample(int iImageIndex) {
        throw new UnsupportedOperationException();
    }

    public ColorInfo getColorInfo(int iImageIndex) throws IOException {
        throw new UnsupportedOperationException();
    }

    public String getXMP() throws IOException {
        throw new UnsupportedOperationException();
    }
}
