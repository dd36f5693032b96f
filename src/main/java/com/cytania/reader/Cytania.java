package com.cytania.reader;

import com.cytania.java.Dimension;
import com.cytania.reader.jpeg.enc.DCTImage;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.io.IOException;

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

	/**
	 * Writes the image of the reader at the index as a JPEG of the given quality (1 to 100)
	 * to the destination of the block: grey for grey pixels, else colour. The APPn and COM
	 * markers of a JPEG source are written too if the property to keep metadata is set.
	 */
	public static void writeJpeg(ImageReader reader, int index, IOParameterBlock block, int quality) throws IOException {
		ArrayImageConsumer consumer = new ArrayImageConsumer(ArrayImageConsumer.XFORM_AUTO);
		reader.getProducer(index).startProduction(consumer);
		DCTImage image = JpegUtils.createDctImage(consumer, consumer.getWidth(), consumer.getHeight(), quality);
		JpegUtils.saveImage(block, reader, image, consumer.getWidth(), consumer.getHeight());
	}

	public static Object getProperty(String key) {
		return AbstractImageReader.getProperty(key);
	}

	public static boolean getBooleanProperty(String key) {
		return AbstractImageReader.getBooleanProperty(key);
	}
}
