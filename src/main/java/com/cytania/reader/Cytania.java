package com.cytania.reader;

import com.cytania.java.Dimension;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;

/**
 * Reads images as AWT images and gives access to the global settings.
 */
public final class Cytania {

	private Cytania() {
	}

	/**
	 * Reads an image with the given options: the image of the reader at the index,
	 * within the region of interest, scaled to the target size.<br>
	 * The colour transform selects the pixels of the result as in {@link ArrayImageConsumer}:
	 * 0 as delivered, 1 (the default) RGB, 2 gray. RGB results keep the alpha channel
	 * only if it is asked for.
	 *
	 * @param options what to read
	 * @return the image
	 */
	public static Image readImage(ImageProcOptions options) {
		ImageReader reader = options.getImageReader();
		int index = options.getIndex();
		reader.setROI(index, options.getRoi());
		Dimension size = options.getScale();
		Integer transform = options.getColorTransform();
		ArrayImageConsumer result = new ArrayImageConsumer(transform == null ? ArrayImageConsumer.XFORM_RGB
				: transform.intValue());
		ImageConsumer consumer = size == null ? (ImageConsumer) result : new ScaleFilter(result, size);
		reader.getProducer(index).startProduction(consumer);

		int w = result.getWidth();
		int h = result.getHeight();
		switch (result.transform) {
		case ArrayImageConsumer.XFORM_RGB: {
			BufferedImage image = new BufferedImage(w, h, options.isIncludeAlpha() ? BufferedImage.TYPE_INT_ARGB
					: BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, w, h, (int[]) result.getArray(), 0, w);
			return image;
		}
		case ArrayImageConsumer.XFORM_GRAY: {
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
			image.getRaster().setDataElements(0, 0, w, h, result.getArray());
			return image;
		}
		default:
			return result.getImage();
		}
	}

	public static Object getProperty(String key) {
		return AbstractImageReader.getProperty(key);
	}

	public static boolean getBooleanProperty(String key) {
		return AbstractImageReader.getBooleanProperty(key);
	}
}
