package com.cytania.reader;

import com.cytania.reader.eps.EPSReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.raw.crw.CR2Reader;
import com.cytania.reader.raw.crw.CRWReader;
import com.cytania.reader.tiff.TiffReader;

import java.awt.Image;
import java.io.IOException;

/**
 * Class for extracting thumbnails
 */
class ThumbnailExtractor {
	/**
	 * Extract thumbnail embedded in JPEG.
	 */
	static Image getJpegThumbnail(JpegReader reader) throws IOException {
		return reader.getJpegMetadataReader().getThumbnail();
	}

	/**
	 * Extract thumbnail embedded in JPEG and scale it to neededSize.
	 * If there is no suitable thumbnail embedded in JPEG original image will be scaled.
	 */
	static Image getJpegThumbnailScaled(JpegReader reader, int neededSize) throws IOException {
		// Asks for an embedded thumbnail fitting neededSize; null means the full image is scaled
		// instead.
		ImageReader jpegThumbnailReader = reader.getJpegMetadataReader().getThumbnail(neededSize);
		if (jpegThumbnailReader != null) {
			int width = jpegThumbnailReader.getWidth(0);
			int height = jpegThumbnailReader.getHeight(0);
			int max = Math.max(width, height);

			// Reads the thumbnail when its longer side reaches neededSize; a smaller one falls
			// through to scaling the main image.
			if (max >= neededSize) {
				ImageProcOptions options = new ImageProcOptions();
				options.setSource(jpegThumbnailReader);
				options.setIndex(0);

				// Only a thumbnail larger than neededSize is scaled; an exact fit is read at its
				// own size.
				if (max > neededSize) {
					options.setScale(neededSize);
				}

				return Cytania.readImage(options);
			}
		}

		// Never scales above the image's own longer side.
		int maxEstimated = Math.min(neededSize, Math.max(reader.getWidth(0), reader.getHeight(0)));

		return Cytania.readImage(new ImageProcOptions().setSource(reader).setScale(maxEstimated));
	}

	/**
	 * Search for the thumbnail which bigger than neededSize but nearest
	 */
	static Image getClosestCrwImage(CRWReader reader, int neededSize) {
		int imgCount = reader.getImageCount();

		int closestIndex = -1;
		int closestSize = Integer.MAX_VALUE;

		for (int i = 0; i < imgCount; i++) {
			int maxSide = Math.max(reader.getWidth(i), reader.getHeight(i));

			// Only images at least neededSize on their longer side qualify; the smallest such one
			// wins.
			if (maxSide >= neededSize) {
				if (maxSide < closestSize) {
					closestIndex = i;
					closestSize = maxSide;
				}
			}
		}

		if (closestIndex != -1) {
			int maxEstimated = Math.min(neededSize, Math.max(reader.getWidth(closestIndex), reader.getHeight(closestIndex)));

			return Cytania.readImage(new ImageProcOptions().setSource(reader).setIndex(closestIndex).setScale(maxEstimated));
		} else {
			// Returns null when no image is large enough.
			return null;
		}
	}

	/**
	 * Search for the thumbnail which bigger than neededSize but nearest
	 */
	static Image getClosestCr2Image(CR2Reader reader, int neededSize) {
		int imgCount = reader.getImageCount();

		int closestIndex = -1;
		int closestSize = Integer.MAX_VALUE;

		for (int i = 0; i < imgCount; i++) {
			int maxSide = Math.max(reader.getWidth(i), reader.getHeight(i));

			if (maxSide >= neededSize) {
				if (maxSide < closestSize) {
					closestIndex = i;
					closestSize = maxSide;
				}
			}
		}

		if (closestIndex != -1) {
			int maxEstimated = Math.min(neededSize, Math.max(reader.getWidth(closestIndex), reader.getHeight(closestIndex)));

			return Cytania.readImage(new ImageProcOptions().setSource(reader).setIndex(closestIndex).setScale(maxEstimated));
		} else {
			return null;
		}

	}

	/**
	 * Extract thumbnail if PSDReader contains it
	 */
	static Image getPsdThumbnail(PSDReader reader) throws IOException {
		// 0x0409// 1033
		// 0x040c// 1036
		int thumbCount = PSDutils.countIRBs(reader, new int[] { 1033, 1036 });

		if (thumbCount > 0) {
			ImageProcOptions options = new ImageProcOptions();
			options.setSource(PSDutils.getImageReader(reader, 0));
			options.setIndex(0);

			return Cytania.readImage(options);
		}
		return null;
	}

	/**
	 * Extract scaled thumbnail if PSDReader contains it
	 */
	static Image getPsdThumbnailScaled(PSDReader reader, int neededSize) throws IOException {

		ImageResourceBlock[] irbs = PSDutils.getIRBsWithThumbnails(reader);

		for (int i = 0; i < irbs.length; i++) {
			ThumbnailResource tRes = PSDutils.getThumbnailResource(irbs[i]);

			int w = tRes.getThumbnailWidth();
			int h = tRes.getThumbnailHeight();

			// The first thumbnail whose width or height reaches neededSize is returned unscaled.
			if (w >= neededSize || h >= neededSize) {
				ImageReader im = tRes.getImageReader();

				ImageProcOptions options = new ImageProcOptions();
				options.setSource(im);
				options.setIndex(0);
				return Cytania.readImage(options);
			}
		}

		// Without a large enough thumbnail, the last image of the file is scaled.
		int lastIndex = reader.getImageCount() - 1;
		int maxEstimated = Math.min(neededSize, Math.max(reader.getWidth(lastIndex), reader.getHeight(lastIndex)));

		return Cytania.readImage(new ImageProcOptions().setSource(reader).setIndex(lastIndex).setScale(maxEstimated));
	}

	/**
	 * Extract thumbnail embedded in EPS file. It will return null if there is no thumbnail.
	 */
	static Image getEpsThumbnail(EPSReader reader) {
		if (reader.hasThumbnail())
			return reader.getThumbnail();
		return null;
	}
	
	/**
	 * Extract thumbnail embedded in image with given imageIndex if there is one.
	 * It will return null if there is no thumbnail.
	 */
	static Image getTiffThumbnailForImage(TiffReader reader, int imageIndex) throws IOException {

		ImageReader thumbR = reader.getThumbnailForImage(imageIndex);
		if (thumbR != null) {
			ImageProcOptions options = new ImageProcOptions();
			options.setSource(thumbR);
			return Cytania.readImage(options);
		}

		return null;
	}
	
	/**
	 * Extract scale thumbnail embedded in TIFF file
	 */
	static Image getTiffThumbnailScaled(TiffReader reader, int imageIndex, int neededSize) throws IOException {

		ImageResourceBlock[] irbs = PSDutils.getIRBsWithThumbnails(reader.getImageIFD(imageIndex).getIRBs());

		for (int i = 0; i < irbs.length; i++) {
			ThumbnailResource tRes = PSDutils.getThumbnailResource(irbs[i]);

			int w = tRes.getThumbnailWidth();
			int h = tRes.getThumbnailHeight();

			// The first thumbnail with a side reaching neededSize is returned unscaled.
			if (w >= neededSize || h >= neededSize) {
				ImageReader im = tRes.getImageReader();

				ImageProcOptions options = new ImageProcOptions();
				options.setSource(im);

				return Cytania.readImage(options);
			}
		}

		// Otherwise the requested image itself is scaled, capped at its own longer side.
		int maxEstimated = Math.min(neededSize, Math.max(reader.getWidth(imageIndex), reader.getHeight(imageIndex)));

		return Cytania.readImage(new ImageProcOptions().setSource(reader).setIndex(imageIndex).setScale(maxEstimated));
	}
	
	/**
	 * Search for image with closest dimension to neededSize dimension
	 */
	static Image getClosestEpsImage(EPSReader reader, int neededSize) {
		int imgCount = reader.getImageCount();

		int closestIndex = -1;
		int closestSize = Integer.MAX_VALUE;

		for (int i = 0; i < imgCount; i++) {
			int maxSide = Math.max(reader.getWidth(i), reader.getHeight(i));

			if (maxSide >= neededSize) {
				if (maxSide < closestSize) {
					closestIndex = i;
					closestSize = maxSide;
				}
			}
		}

		if (closestIndex != -1) {
			int maxEstimated = Math.min(neededSize, Math.max(reader.getWidth(closestIndex), reader.getHeight(closestIndex)));

			return Cytania.readImage(new ImageProcOptions().setSource(reader).setIndex(closestIndex).setScale(maxEstimated));
		} else {
			return null;
		}
	}
}
