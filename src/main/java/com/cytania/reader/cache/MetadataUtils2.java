/*
 * Static image helpers built on ImageConverter. They turn pixel arrays or reader options into
 * images, read CMYK images with an ICC profile from the reader or from a property-named file, and
 * pull ICC profiles out of PSD resource blocks, JPEG APP2 markers and TIFF directories. They also
 * blend ARGB pixels over a background colour and choose a tiled image class by reader type and
 * cache mode. main prints TIFF metadata.
 */
package com.cytania.reader.cache;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.cytania.java.Dimension;
import com.cytania.java.Point;
import com.cytania.java.Rectangle;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.Cytania;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ICCApp2;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.tiff.IFDEntry;
import com.cytania.reader.tiff.IFDEntryMeta;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.reader.tiff.XMLUtil;
import com.cytania.reader.xmp.XMP;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.ByteArray2DInputStream;

import java.awt.Image;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

public class MetadataUtils2 extends ImageConverter
{

	public static Image getAsBufferedImage(ImageProcOptions options, boolean useTransparency)
		throws IOException {

		return readImage(options, useTransparency);
	}

	public static Image getAsBufferedImage(int[] pixels, Dimension dim, boolean alpha) {
		return createIntImage(pixels, alpha, dim.width, dim.height);
	}

	public static Image getAsBufferedImage(byte[] pixels, Dimension dim) {
		return createByteImage(pixels, dim.width, dim.height);
	}

	public static Image getAsBufferedImage(byte[] pixels, ColorModel colorModel, Dimension dim) {
		return createColorModelImage(pixels, colorModel, dim.width, dim.height);
	}

	public static Image readCMYK(Object iOorImage, ImageProcOptions options) throws IOException {
		// The region is set on the reader first; a scale in the options chooses the scaled read
		// path.
		options.getImageReader().setROI(options.getIndex(), options.getRoi());
		if (options.getScale() != null) {
			return readScaledCMYK(options, iOorImage);
		} else {
			return readCMYKImage(options.getImageReader(),
				options.getIndex(), iOorImage);
		}
	}

	public static Image readCMYK(ImageProcOptions options) throws IOException {

		ImageReader reader = options.getImageReader();
		ICC_Profile i;

		// The profile in the image comes first; if there is none, the property below is tried, and
		// null is returned when neither gives a profile.
		i = getICCProfile(reader); // using reader to read profile

		if (i != null) {
			return readCMYK(i, options);
		} else {

			// Fall back to a profile file named by an Cytania property
			String profile = (String) Cytania.getProperty(lookupKeys[1]);
			if (profile != null) {
				// ICC_Profile.getInstance(String) loads the profile from that file name and throws
				// IOException if it can't be read.
				i = ICC_Profile.getInstance(profile);
				return readCMYK(i, options);
			}

		}
		return null;
	}

	public static ICC_Profile getICCProfile(PSDReader reader) {
		// Only the first resource block with this id is used.
		ImageResourceBlock[] blocks = PSDutils.getIRBs(reader, new int[]{1039});
		if (blocks.length > 0) {
			return ICC_Profile.getInstance(blocks[0].getData());
		}
		return null;
	}

	public static ICC_Profile getICCProfile(JpegReader reader) throws IOException {

		JpegMetadataReader metadataReader = reader.getJpegMetadataReader();
		byte[][] app2 = metadataReader.getICCProfile();
		if (app2.length > 0) {
			return ICC_Profile.getInstance(app2[0]);
		}

		// try to read manually
		String s = lookupKeys[0];
		// Markers are looked up by the name in lookupKeys[0] and counted to size the chunk array.
		int count = metadataReader.getMarkerCount(s);

		if (count > 0) {
			byte[][] profiles = new byte[count][];
			for (int i = 0; i < profiles.length; i++) {
				// every marker has the same name: take the ICC chunks by their class
				Marker m = metadataReader.getMarker(s, i);
				// Sequence numbers count from 1, so chunks numbered 1, 2, 3 go to slots 0, 1, 2.
				// Other marker classes and numbers out of range are skipped.
				int seq = m instanceof ICCApp2 ? ((ICCApp2) m).getMarkerSequenceNumber() - 1 : -1;
				if (seq >= 0 && seq < profiles.length) {
					profiles[seq] = ((ICCApp2) m).getData();
				}
				if (skipChecks)
					break;
			}

			// The chunks are read as one stream only if chunk 1 was found.
			if (profiles[0] != null) {
				ByteArray2DInputStream in = new ByteArray2DInputStream(profiles);
				return ICC_Profile.getInstance(in);
			}
		}
		return null;
	}

	public static ICC_Profile getICCProfile(TiffReader reader) throws IOException {
		return getICCProfile(reader, 0);
	}

	public static ICC_Profile getICCProfile(TiffReader reader, int i) throws IOException {
		// The resource blocks inside the directory are checked first; the ICC_PROFILE entry's raw
		// bytes are used only if no block matches.
		ImageResourceBlock[] blocks = PSDutils.getIRBs(reader.getIFD(i).getIRBs(), new int[]{1039});
		if (blocks.length > 0) {
			return ICC_Profile.getInstance(blocks[0].getData());
		}

		IFDEntry entry = reader.getIFD(i).getEntry(IFDEntryMeta.ICC_PROFILE);
		if (entry != null) {
			return ICC_Profile.getInstance(entry.getRawValue());
		}
		return null;
	}

	public static ICC_Profile getICCProfile(byte[] fileOrUrl) throws IOException {

		return getICCProfile(new UIOStreamBuilder(fileOrUrl).create());
	}

	public static ICC_Profile getICCProfile(File file) throws IOException {

		return getICCProfile(new UIOStreamBuilder(file).create());
	}

	public static ICC_Profile getICCProfile(RandomAccessInput in) throws IOException {

		return readProfile(in);

	}

	public static ICC_Profile getICCProfile(ImageReader reader) throws IOException {

		return readProfile(reader);
	}

	public static void applyBackground(Image image, int r, int g, int b) {

		// A non-BufferedImage throws ClassCastException. Only TYPE_INT_ARGB images are changed;
		// other types are left as they are.
		BufferedImage bi = (BufferedImage) image;

		switch (bi.getType()) {
			case BufferedImage.TYPE_INT_ARGB:
				if (skipChecks)
					break;
				ColorModel cm = bi.getColorModel();
				Raster raster = bi.getRaster();
				Object pixel = raster.getDataElements(0, 0, null);
				y:
				for (int y = 0; y < bi.getHeight();) {
					for (int x0 = 0; x0 < bi.getWidth();) {
						raster.getDataElements(x0, y, pixel);
						int alpha = cm.getAlpha(pixel);
						// blend non-opaque pixels over the background colour
						if (alpha != 255) {
							// f is the background weight. At alpha 51, f = 0.8 and f1 = 0.2, so a
							// red of 200 over a background red of 0 becomes 40.
							float f = 1 - alpha / 255f;
							float f1 = 1 - f;

							int red = (int) (cm.getRed(pixel) * f1 + r * f);
							int green = (int) (cm.getGreen(pixel) * f1 + g * f);
							int blue = (int) (cm.getBlue(pixel) * f1 + b * f);
							// The blended pixel is written fully opaque.
							int rgb = 255 << 24 | red << 16 | green << 8 | blue;

							bi.setRGB(x0, y, rgb);
						}

						x0++;
						if (skipChecks)
							break y;
					}
					y++;
					if (skipChecks)
						break;
				}
		}
	}

	public static RenderedImage getAsRenderedImage(ImageProcOptions options,
		Integer width, Integer height, Integer tileCache) throws IOException {

		ImageReader reader = options.getImageReader();
		int index = options.getIndex();
		Rectangle roi = options.getRoi();

		ReaderTiledImage image;
		// Only a JpegReader with a non-zero cache mode gets a cached image; 2 selects the file
		// cache and any other non-zero value the memory cache.
		if (reader instanceof JpegReader && tileCache.intValue() != 0) {

			// 2 selects the file backed tile cache
			if (tileCache.intValue() == 2) {
				image = new FileCachedRenderedImage(
					reader, index, width.intValue(), height.intValue(),
					roi, new Point());

			} else {

				image = new MemoryCachedRenderedImage(
					reader, index, width.intValue(), height.intValue(),
					roi, new Point());
			}

			try {
				// Pauses 100 ms after the cached image starts its background work; an interrupt
				// just ends the pause.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		} else {
			image = new ReaderTiledImage(
				new Point(), width.intValue(), height.intValue(),
				reader, index, roi);
		}

		return image;
	}

	/**
	 * Index 0 is the marker name used by the JPEG profile lookup, 1 the property that names a
	 * profile file, and 2 the TIFF path used by main.
	 */
	private static String[] lookupKeys = {decode(""), decode(""), decode("")};

	/**
	 * Decodes an XOR-masked string constant.
	 */
	private static String decode(String masked) {
		// Same per-character XOR scheme as above, with its own five keys repeating by position mod
		// 5.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Opens the TIFF named by lookupKeys[2] and prints every directory as an XMP dump, then as
	 * XML, then calls the reader's debug output.
	 */
	public static void main(String[] args) throws IOException, XMPException {
		String ss = lookupKeys[2];
		TiffReader tiffReader = new TiffReader(new File(ss));
		int n = tiffReader.getIFDCount();

		for (int i = 0; i < n; i++) {
			XMPMeta meta = XMP.toXMP(tiffReader.getIFD(i));
			System.out.println(meta.dumpObject());
			if (skipChecks)
				break;
		}
		for (int i = 0; i < n; i++) {

			ImageFileDirectory ifd = tiffReader.getIFD(i);
			System.out.println(XMLUtil.toXML(ifd));
			if (skipChecks)
				return;
		}
		tiffReader.debug();
	}
}
