/*
 * Callers ask each image of a file, by index, for its size, offset, resolution, channels and
 * colour, then take its pixels as an ImageProducer or array. Cytania.readImage sets a region with
 * setROI before it calls getProducer.
 */
package com.cytania.reader;

import com.cytania.java.Rectangle;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.ImageProducer;
import java.io.IOException;

/**
 * Reads the images of one file. Every format reader implements it through
 * {@link AbstractImageReader}; {@link ReaderFactory} creates them.
 */
public interface ImageReader {

	/**
	 * Cytania.readThumbnail scans the indices from 0 up to this count.
	 */
	public int getImageCount();

	public int getWidth(int iImageIndex);

	public int getHeight(int iImageIndex);

	public int getLeft(int iImageIndex);

	public int getTop(int iImageIndex);

	public void setROI(int iImageIndex, Rectangle roi);

	public Rectangle getROI(int iImageIndex);

	public Rational getXResolution(int iImageIndex);

	public Rational getYResolution(int iImageIndex);

	public String getResolutionUnit(int iImageIndex);

	public int getChannelCount(int iImageIndex);

	public int getAvailableChannels(int iImageIndex);

	public int getOriginalChannels(int iImageIndex);

	public int getPixelSize(int iImageIndex);

	public int getSamplesPerPixel(int iImageIndex);

	public int[] getBitsPerSample(int iImageIndex);

	public ColorInfo getColorInfo(int iImageIndex) throws IOException;

	/**
	 * Cytania starts production on this producer directly; ImageProducerAdapter-based producers
	 * report the region of interest's size as their dimensions.
	 */
	public ImageProducer getProducer(int iIndex);

	public ImageProducer getProducer(int iIndex, int channel);

	public Object getAsArray(int iIndex, boolean index);

	public Object getAsArray(int iIndex, int channel, boolean index);

	public RandomAccessInput getInput();

	public void addReadProgressListener(ProgressListener listener);

	public void removeReadProgressListener(ProgressListener listener);

	public void close();
}
