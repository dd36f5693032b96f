package com.cytania.reader;

import com.cytania.java.Dimension;
import com.cytania.reader.eps.EPSReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.raw.crw.CR2Reader;
import com.cytania.reader.raw.crw.CRWReader;
import com.cytania.reader.tiff.TiffReader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.io.IOException;

/**
 * Reads images and their embedded thumbnails as AWT images and gives access to the global
 * settings.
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
	 * @return the image, null when its decoding failed
	 */
	public static Image readImage(ImageProcOptions options) {
		ImageReader reader = options.getImageReader();
		int index = options.getIndex();
		// The region is set before the producer is taken, so the header it sends gives the
		// region's size.
		reader.setROI(index, options.getRoi());
		Dimension size = options.getScale();
		Integer transform = options.getColorTransform();
		ArrayImageConsumer result = new ArrayImageConsumer(transform == null ? ArrayImageConsumer.XFORM_RGB
				: transform.intValue());
		// Without a target size the pixels go straight to the result; with one, ScaleFilter
		// gathers and scales them first.
		ImageConsumer consumer = size == null ? (ImageConsumer) result : new ScaleFilter(result, size);
		reader.getProducer(index).startProduction(consumer);
		// The status is read right after startProduction, so the producer must have delivered
		// everything before it returns.
		if (result.status == ImageConsumer.IMAGEERROR) {
			return null;
		}

		int w = result.getWidth();
		int h = result.getHeight();
		// This switches on the transform the consumer holds after decoding, not on the value that
		// was asked for.
		switch (result.transform) {
		case ArrayImageConsumer.XFORM_RGB: {
			// TYPE_INT_RGB drops the alpha byte of each pixel, and only TYPE_INT_ARGB keeps it.
			BufferedImage image = new BufferedImage(w, h, options.isIncludeAlpha() ? BufferedImage.TYPE_INT_ARGB
					: BufferedImage.TYPE_INT_RGB);
			// The array holds w x h ints, row after row, so the scan size is w.
			image.setRGB(0, 0, w, h, (int[]) result.getArray(), 0, w);
			return image;
		}
		case ArrayImageConsumer.XFORM_GRAY: {
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
			// The grey result is one byte per pixel and fits the raster of TYPE_BYTE_GRAY as is.
			image.getRaster().setDataElements(0, 0, w, h, result.getArray());
			return image;
		}
		default:
			// Pixels are kept as delivered, and the consumer builds the image in their own colour
			// model.
			return result.getImage();
		}
	}

	/**
	 * Writes the image of the reader at the index as a JPEG of the given quality (1 to 100)
	 * to the destination of the block: grey for grey pixels, else colour. The APPn and COM
	 * markers of a JPEG source are written too if the property to keep metadata is set.
	 */
	public static void writeJpeg(ImageReader reader, int index, IOParameterBlock block, int quality) throws IOException {
		// XFORM_AUTO lets the consumer choose grey or colour pixels, and that choice decides the
		// kind of JPEG written.
		ArrayImageConsumer consumer = new ArrayImageConsumer(ArrayImageConsumer.XFORM_AUTO);
		reader.getProducer(index).startProduction(consumer);
		// A failed decode throws here, while readImage returns null instead.
		if (consumer.status == ImageConsumer.IMAGEERROR) {
			throw new IOException("Decoding of the image failed");
		}
		DCTImage image = JpegUtils.createDctImage(consumer, consumer.getWidth(), consumer.getHeight(), quality);
		// The reader is passed on so that the markers of a JPEG source can be copied.
		JpegUtils.saveImage(block, reader, image, consumer.getWidth(), consumer.getHeight());
	}

	public static Object getProperty(String key) {
		return AbstractImageReader.getProperty(key);
	}

	public static boolean getBooleanProperty(String key) {
		return AbstractImageReader.getBooleanProperty(key);
	}

	/**
	 * Reads the thumbnail that the file of the reader holds, by its format. A needed size of
	 * 0 asks for the thumbnail as stored; a positive one for a thumbnail of that size on its
	 * longer side, from a large enough embedded one or else scaled from the image:
	 * <ul>
	 * <li>JPEG: the JFIF or EXIF thumbnail; with a size, the EXIF or JFXX one, scaled if
	 * larger, else the image scaled</li>
	 * <li>PSD: the first thumbnail resource; with a size, the first one that reaches it (not
	 * scaled), else the last image scaled</li>
	 * <li>TIFF: the JPEG thumbnail of the image at the index or of a directory below it;
	 * with a size, a Photoshop thumbnail resource of the image that reaches it (not scaled),
	 * else the image scaled</li>
	 * <li>EPS: the preview; with a size, the smallest image that reaches it, scaled</li>
	 * <li>CRW, CR2: the smallest image that reaches the size, scaled; with no size, the
	 * smallest image as stored</li>
	 * </ul>
	 *
	 * @param imageIndex the image of a TIFF
	 * @return the thumbnail, null if there is none (or none large enough for EPS, CRW, CR2)
	 */
	public static Image readThumbnail(ImageReader reader, int imageIndex, int neededSize) throws IOException {
		// The order of these tests matters: a reader that matches an earlier type never reaches a
		// later test.
		if (reader instanceof JpegReader) {
			return neededSize > 0 ? ThumbnailExtractor.getJpegThumbnailScaled((JpegReader) reader, neededSize)
					: ThumbnailExtractor.getJpegThumbnail((JpegReader) reader);
		}
		if (reader instanceof PSDReader) {
			return neededSize > 0 ? ThumbnailExtractor.getPsdThumbnailScaled((PSDReader) reader, neededSize)
					: ThumbnailExtractor.getPsdThumbnail((PSDReader) reader);
		}
		// Without a size, CRW and CR2 give their smallest image, and this runs before the CR2 and
		// TIFF tests below.
		if (neededSize <= 0 && (reader instanceof CR2Reader || reader instanceof CRWReader)) {
			// The value stays -1 when there is no image, and null is returned then.
			int smallest = -1;
			// A strict comparison keeps the first of several images of equal size.
			for (int i = 0; i < reader.getImageCount(); i++) {
				if (smallest == -1 || Math.max(reader.getWidth(i), reader.getHeight(i))
						< Math.max(reader.getWidth(smallest), reader.getHeight(smallest))) {
					smallest = i;
				}
			}
			// Default options read the image as RGB without scaling or a region.
			return smallest == -1 ? null : readImage(new ImageProcOptions().setSource(reader).setIndex(smallest));
		}
		// a CR2 is a TIFF
		if (reader instanceof CR2Reader) {
			return ThumbnailExtractor.getClosestCr2Image((CR2Reader) reader, neededSize);
		}
		if (reader instanceof TiffReader) {
			return neededSize > 0 ? ThumbnailExtractor.getTiffThumbnailScaled((TiffReader) reader, imageIndex, neededSize)
					: ThumbnailExtractor.getTiffThumbnailForImage((TiffReader) reader, imageIndex);
		}
		if (reader instanceof EPSReader) {
			return neededSize > 0 ? ThumbnailExtractor.getClosestEpsImage((EPSReader) reader, neededSize)
					: ThumbnailExtractor.getEpsThumbnail((EPSReader) reader);
		}
		if (reader instanceof CRWReader) {
			return ThumbnailExtractor.getClosestCrwImage((CRWReader) reader, neededSize);
		}
		// Readers of other formats have no thumbnail.
		return null;
	}
}
