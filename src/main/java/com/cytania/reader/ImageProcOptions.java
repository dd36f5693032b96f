package com.cytania.reader;

import com.cytania.java.Dimension;
import com.cytania.java.Rectangle;
import com.cytania.reader.tiff.Rational;

import java.io.IOException;

/**
 * Options for reading and processing an image
 */
public class ImageProcOptions {
	ImageReader reader;
	IOParameterBlock pb = new IOParameterBlock();
	int index;
	ScaleOptions scaleOptions;
	Integer colorTransform;
	Rectangle roi;
	boolean includeAlpha;
	boolean adjustAspectRatio;

	public ImageProcOptions() {
	}

	/**
	 * Sets index of image to read<br>
	 * Images in file are numbered<br>
	 * 0: first image<br>
	 * 1: second image<br>
	 * etc.
	 */
	public ImageProcOptions setIndex(int index) {
		this.index = index;
		return this;
	}

	/**
	 * Sets size of result
	 */
	public ImageProcOptions setScale(Dimension size) {
		scaleOptions = new ScaleOptions();
		scaleOptions.setScale(size);
		return this;
	}

	public ImageProcOptions setScaleX(float sx) {
		scaleOptions = new ScaleOptions();
		scaleOptions.setScaleX(sx);
		return this;
	}

	public ImageProcOptions setScaleY(float sy) {
		scaleOptions = new ScaleOptions();
		scaleOptions.setScaleY(sy);
		return this;
	}

	/**
	 * Scales down or up original by 'factor'
	 *
	 * @param factor Scale factor
	 */
	public ImageProcOptions setScale(float factor) {
		scaleOptions = new ScaleOptions();
		scaleOptions.setScale(factor);
		return this;
	}

	/**
	 * Scales original so larger side will be of size size
	 *
	 * @param size Size
	 */
	public ImageProcOptions setScale(int size) {
		scaleOptions = new ScaleOptions();
		scaleOptions.setScale(size);
		return this;
	}

	/**
	 * Scales original so that larger side gets width,
	 * reduced if resulting height exceeds height<br>
	 *
	 * @param width width of larger side
	 * @param height maximal height of result
	 */
	public ImageProcOptions setScale(int width, int height) {
		scaleOptions = new ScaleOptions();
		scaleOptions.setScale(width);
		Dimension d = getScale();
		if (d.height > height) {
			setScale((width * height) / d.height);
		}
		return this;
	}

	/**
	 * Sets if result should be scaled to adjust original non square pixels to
	 * square pixels
	 *
	 * @param adjustAspectRatio adjust aspect ratio
	 */
	public ImageProcOptions setAdjustAspectRatio(boolean adjustAspectRatio) {
		this.adjustAspectRatio = adjustAspectRatio;
		return this;
	}

	/**
	 * Sets ImageReader to read data from
	 *
	 * @param reader ImageReader
	 */
	public ImageProcOptions setSource(ImageReader reader) {
		this.reader = reader;
		return this;
	}

	/**
	 * Sets IOParameterBlock to read data from and
	 * instantiates suitable ImageReader for it<br>
	 * Uses {@link ReaderFactory} to create ImageReader
	 */
	public ImageProcOptions setSource(IOParameterBlock pb) throws IOException {
		this.pb = pb;
		reader = ReaderFactory.createReader(pb);
		return this;
	}

	/**
	 * @return if result should include alpha channel
	 */
	public boolean isIncludeAlpha() {
		return includeAlpha;
	}

	/**
	 * Sets if result should include alpha channel
	 *
	 * @param includeAlpha includeAlpha
	 */
	public ImageProcOptions setIncludeAlpha(boolean includeAlpha) {
		this.includeAlpha = includeAlpha;
		return this;
	}

	public Rectangle getRoi() {
		return roi;
	}

	/**
	 * Sets area of interest<br>
	 * Only data from specified part of image will be read or returned to user
	 *
	 * @param roi roi
	 */
	public ImageProcOptions setRoi(Rectangle roi) {
		this.roi = roi;
		return this;
	}

	/**
	 * Sets color transform<br>
	 * Accepted values are 0, 1 and 2
	 *
	 * @param transform new value for color transform
	 */
	public ImageProcOptions setColorTransform(int transform) {
		switch (transform) {
		case 0:
		case 1:
		case 2:
			this.colorTransform = new Integer(transform);
			if (AbstractImageReader.strictMode) {
				break;
			}
			return this;
		default:
			break;
		}
		throw new IllegalArgumentException(errorMessage);
	}

	/**
	 * Returns width of source image
	 *
	 * @return width of source image
	 */
	public int getSourceWidth() {
		return roi == null ? reader.getWidth(index) : roi.width;
	}

	/**
	 * Returns height of source image
	 *
	 * @return height of source image
	 */
	public int getSourceHeight() {
		return roi == null ? reader.getHeight(index) : roi.height;
	}

	/**
	 * Returns target size for result image
	 *
	 * @return target size for result image
	 */
	public Dimension getScale() {
		Rational xResolution = reader.getXResolution(index);
		Rational yResolution = reader.getYResolution(index);
		int w = getSourceWidth();
		int h = getSourceHeight();

		if (scaleOptions != null) {
			return adjustAspectRatio ? scaleOptions.getScale(w, h, xResolution, yResolution)
					: scaleOptions.getScale(w, h);
		} else {
			if (adjustAspectRatio && xResolution != null
					&& yResolution != null) {
				setScale(Math.max(w, h));
				return scaleOptions.getScale(w, h, xResolution, yResolution);
			} else {
				return null;
			}
		}

	}

	/**
	 * @return ImageReader holding data
	 */
	public ImageReader getImageReader() {
		return reader;
	}

	/**
	 * @return index of image to process
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return color transform setting or null if not set
	 */
	public Integer getColorTransform() {
		return colorTransform;
	}

	private static String errorMessage;

	static {
		// decode the encoded message constant
		char[] o = "".toCharArray();
		for (int l = 0; l < o.length; l++) {
			int m;
			switch (l % 5) {
			case 0:
				m = 61;
				break;
			case 1:
				m = 50;
				break;
			case 2:
				m = 121;
				break;
			case 3:
				m = 65;
				break;
			default:
				m = 100;
				break;
			}
			o[l] = (char) (o[l] ^ m);
		}
		errorMessage = new String(o).intern();
	}
}
