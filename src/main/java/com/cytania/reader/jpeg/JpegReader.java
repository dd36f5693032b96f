package com.cytania.reader.jpeg;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Reader of baseline JPEG images. The image can be decoded scaled by 1/2, 1/4
 * or 1/8 and restricted to a region.
 */
public class JpegReader extends AbstractImageReader {
	JpegMetadataReader jmr;
	SOFMarker sof;
	Rectangle roi;
	int subsampling = 1;

	public JpegReader(File file) throws IOException {
		this(file, false, 1);
	}

	/**
	 * @param subsampling 1, or 2, 4, 8 to decode the image scaled by its inverse
	 */
	public JpegReader(File file, boolean strict, int subsampling) throws IOException {
		// subsampling is set only after the metadata has been read, so that reading never depends
		// on it.
		this(new UIOStreamBuilder(file).create());
		this.subsampling = subsampling;
	}

	public JpegReader(byte[] data) throws IOException {
		this(new UIOStreamBuilder(data).create());
	}

	public JpegReader(RandomAccessInput in) throws IOException {
		ro = in;
		jmr = new JpegMetadataReader(in);
		sof = jmr.getFrameHeader();
		if (sof == null) {
			// Without a frame header there is nothing to decode. The exception has no message.
			throw new BadFormatException(null);
		}
	}

	/**
	 * @return true if the data start with SOI and a marker
	 */
	public static boolean canRead(byte[] header) {
		// At least three bytes are needed: FF, SOI, and the FF of the next marker.
		return header != null && header.length > 2 && (header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == JpegConstants.SOI && (header[2] & 0xFF) == 0xFF;
	}

	public JpegMetadataReader getJpegMetadataReader() {
		return jmr;
	}

	public SOFMarker getSof() {
		return sof;
	}

	public JpegDecoder createDecoder(Rectangle roi) throws IOException {
		return new JpegDecoder(ro, subsampling, this, roi);
	}

	/**
	 * @return a decoder that keeps the quantized coefficients in a DCTImage
	 */
	public ExtendedDecoder createExtendedDecoder() throws IOException {
		// Uses the region set by setROI. createDecoder uses the region passed to it instead.
		return new ExtendedDecoder(ro, subsampling, this, roi);
	}

	public ImageProducerAdapter getProducer0(int iIndex) throws IOException {
		// A new decoder on each call. iIndex is not used because there is only one image.
		return new BaselineDecoder(ro, subsampling, this, roi);
	}

	public ImageProducerAdapter getProducer0(int iIndex, int channel) throws IOException {
		ImageProducerAdapter producer = getProducer0(iIndex);
		producer.setChannelToRead(channel);
		return producer;
	}

	public int getImageCount() {
		return 1;
	}

	public int getWidth(int iImageIndex) {
		return sof.getX();
	}

	public int getHeight(int iImageIndex) {
		return sof.getY();
	}

	/**
	 * @param roi region in the coordinates of the decoded, maybe scaled, image
	 */
	public void setROI(int iImageIndex, Rectangle roi) {
		this.roi = roi;
	}

	public Rectangle getROI(int iImageIndex) {
		return roi;
	}

	public Rational getXResolution(int iImageIndex) {
		return null;
	}

	public Rational getYResolution(int iImageIndex) {
		return null;
	}

	public String getResolutionUnit(int iImageIndex) {
		return null;
	}

	public int getChannelCount(int iImageIndex) {
		// Three for every colour image, four components included, because the decoder delivers
		// RGB.
		return getSamplesPerPixel(iImageIndex);
	}

	/**
	 * @return grey, or red, green and blue: what the decoder delivers
	 */
	public int getAvailableChannels(int iImageIndex) {
		return sof.getNf() == 1 ? 1 << 18 : 7;
	}

	public int getOriginalChannels(int iImageIndex) {
		return getAvailableChannels(iImageIndex);
	}

	public int getPixelSize(int iImageIndex) {
		return 8 * getSamplesPerPixel(iImageIndex);
	}

	public int getSamplesPerPixel(int iImageIndex) {
		// Must agree with getBitsPerSample and getAvailableChannels, which make the same
		// one-or-colour split.
		return sof.getNf() == 1 ? 1 : 3;
	}

	public int[] getBitsPerSample(int iImageIndex) {
		return sof.getNf() == 1 ? new int[]{8} : new int[]{8, 8, 8};
	}

	public ColorInfo getColorInfo(int iImageIndex) throws IOException {
		return new ColorInfoBuilder().setColorSpace(sof.getNf() == 1 ? 12 : 10).setBitsPerSample(getBitsPerSample(iImageIndex)).create();
	}
}
