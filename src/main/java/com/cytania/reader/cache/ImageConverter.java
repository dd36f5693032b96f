package com.cytania.reader.cache;

import com.cytania.reader.ArrayImageConsumer;
import com.cytania.reader.Cytania;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.ScaleFilter;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;

/**
 * Builds BufferedImages and tiles from pixel arrays, producers and CMYK data.
 */
public class ImageConverter {

	/** By default set to false */
	public static boolean skipChecks = false;

	/**
	 * Reads the image the options name, as {@link Cytania#readImage(ImageProcOptions)} does.
	 *
	 * @param useTransparency keep the alpha channel (sets it in the options)
	 */
	public static Image readImage(ImageProcOptions options, boolean useTransparency) throws IOException {
		// This changes the caller's options, so the flag stays set for later reads with them.
		options.setIncludeAlpha(useTransparency);
		return Cytania.readImage(options);
	}

	/**
	 * @param pixels ARGB (or RGB) ints, w x h
	 */
	public static Image createIntImage(int[] pixels, boolean alpha, int w, int h) {
		BufferedImage image = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		// pixels must hold at least w * h ints in row order.
		image.getRaster().setDataElements(0, 0, w, h, pixels);
		return image;
	}

	/**
	 * @param pixels grey bytes, w x h
	 */
	public static Image createByteImage(byte[] pixels, int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		image.getRaster().setDataElements(0, 0, w, h, pixels);
		return image;
	}

	/**
	 * @param pixels one byte per pixel; below 8 bits an indexed row holds several pixels,
	 *               as {@link ImageReader#getAsArray(int, boolean)} gives them
	 */
	public static Image createColorModelImage(byte[] pixels, ColorModel colorModel, int w, int h) {
		// Below 8 bits one byte holds several pixels, so a packed raster of that pixel size is
		// built; the model's compatible raster would take one pixel per element.
		if (colorModel instanceof IndexColorModel && colorModel.getPixelSize() < 8) {
			return new BufferedImage(colorModel, Raster.createPackedRaster(new DataBufferByte(pixels, pixels.length), w, h,
				colorModel.getPixelSize(), null), false, null);
		}
		return new BufferedImage(colorModel, (WritableRaster) fromByteData(pixels, colorModel, w, h).raster, false, null);
	}

	/**
	 * Reads the CMYK image the options name and scales it to their size.
	 */
	public static Image readScaledCMYK(ImageProcOptions options, Object iccProfile) throws IOException {
		Image image = readCMYKImage(options.getImageReader(), options.getIndex(), iccProfile);
		ArrayImageConsumer scaled = new ArrayImageConsumer(ArrayImageConsumer.XFORM_RGB);
		// The scaled result is RGB ints and is built without alpha.
		image.getSource().startProduction(new ScaleFilter(scaled, options.getScale()));
		return createIntImage((int[]) scaled.getArray(), false, scaled.getWidth(), scaled.getHeight());
	}

	/**
	 * Reads the CMYK samples of an image (channel 120 of its reader) and converts them to RGB
	 * with an ICC profile. PSD, and JPEG with an Adobe segment, store the inks inverted.
	 *
	 * @param iccProfile an ICC_Profile or the bytes of one
	 */
	public static Image readCMYKImage(ImageReader reader, int index, Object iccProfile) throws IOException {
		ICC_Profile profile = iccProfile instanceof ICC_Profile ? (ICC_Profile) iccProfile
			: ICC_Profile.getInstance((byte[]) iccProfile);
		ArrayImageConsumer consumer = new ArrayImageConsumer(ArrayImageConsumer.XFORM_NONE);
		reader.getProducer(index, 120).startProduction(consumer);
		int[] kcmy = (int[]) consumer.getArray();
		int w = consumer.getWidth(), h = consumer.getHeight();

		// && binds tighter than ||: inversion applies to any PSD, or to a JPEG with an Adobe
		// transform. XOR with 255 flips each ink byte.
		int invert = reader instanceof PSDReader || reader instanceof JpegReader
			&& ((JpegReader) reader).getJpegMetadataReader().getAdobeTransform() >= 0 ? 255 : 0;
		byte[] cmyk = new byte[kcmy.length * 4];
		for (int i = 0; i < kcmy.length; i++) {
			// The ints hold K in the top byte, then C, M, Y; the bytes are written as C, M, Y, K.
			// Shifts bind tighter than ^, and the byte cast keeps only the low 8 bits.
			cmyk[4 * i] = (byte) (invert ^ kcmy[i] >> 16);
			cmyk[4 * i + 1] = (byte) (invert ^ kcmy[i] >> 8);
			cmyk[4 * i + 2] = (byte) (invert ^ kcmy[i]);
			cmyk[4 * i + 3] = (byte) (invert ^ kcmy[i] >>> 24);
		}
		ColorModel cmykModel = new ComponentColorModel(new ICC_ColorSpace(profile), false, false,
			Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		WritableRaster raster = cmykModel.createCompatibleWritableRaster(w, h);
		raster.setDataElements(0, 0, w, h, cmyk);
		BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// With no hints the op converts from the profile's space into the sRGB space of the target
		// image.
		new ColorConvertOp(null).filter(new BufferedImage(cmykModel, raster, false, null), rgb);
		return rgb;
	}

	/**
	 * @return the ICC profile of the image in the input, or null
	 */
	public static ICC_Profile readProfile(RandomAccessInput in) throws IOException {
		return readProfile(ReaderFactory.createReader(in));
	}

	/**
	 * @return the ICC profile embedded in a JPEG, PSD or TIFF image, or null
	 */
	public static ICC_Profile readProfile(ImageReader reader) throws IOException {
		if (reader instanceof JpegReader) {
			return MetadataUtils2.getICCProfile((JpegReader) reader);
		}
		if (reader instanceof PSDReader) {
			return MetadataUtils2.getICCProfile((PSDReader) reader);
		}
		if (reader instanceof TiffReader) {
			return MetadataUtils2.getICCProfile((TiffReader) reader);
		}
		return null;
	}

	/**
	 * @param tile one byte per pixel
	 */
	static RasterBuffer fromByteData(byte[] tile, ColorModel colorModel, int tileW, int tileH) {
		WritableRaster raster = colorModel.createCompatibleWritableRaster(tileW, tileH);
		// tile must hold tileW * tileH elements for the model's raster.
		raster.setDataElements(0, 0, tileW, tileH, tile);
		return new RasterBuffer(raster, colorModel);
	}

	/**
	 * @param tile ARGB ints
	 */
	static RasterBuffer fromIntData(int[] tile, boolean alpha, int tileW, int tileH) {
		BufferedImage image = (BufferedImage) createIntImage(tile, alpha, tileW, tileH);
		return new RasterBuffer(image.getRaster(), image.getColorModel());
	}

	/**
	 * Reads a tile from a producer (whose region of interest is the tile's part inside the
	 * image); the rest of the tile stays empty.
	 *
	 * @param colorTransform as in {@link ArrayImageConsumer}
	 * @param alpha          keep the alpha of int pixels
	 */
	static RasterBuffer fromProducer(ImageProducerAdapter producer, Integer colorTransform, boolean alpha,
		int tileW, int tileH) {
		ArrayImageConsumer consumer = new ArrayImageConsumer(colorTransform.intValue());
		producer.startProduction(consumer);
		Object data = consumer.getArray();
		ColorModel colorModel = consumer.getColorModel();
		int w = consumer.getWidth(), h = consumer.getHeight();
		BufferedImage image;
		if (data instanceof int[]) {
			int[] pixels = (int[]) data;
			// Without a transform the ints are in the consumer's colour model; they are turned
			// into default ARGB so the int image reads them correctly.
			if (colorTransform.intValue() == ArrayImageConsumer.XFORM_NONE && !colorModel.equals(ColorModel.getRGBdefault())) {
				for (int i = 0; i < pixels.length; i++) {
					pixels[i] = colorModel.getRGB(pixels[i]);
				}
			}
			image = (BufferedImage) createIntImage(pixels, alpha, w, h);
		} else {
			image = (BufferedImage) (colorTransform.intValue() == ArrayImageConsumer.XFORM_GRAY
				? createByteImage((byte[]) data, w, h) : createColorModelImage((byte[]) data, colorModel, w, h));
		}
		// An edge tile can be larger than the decoded part: setRect copies that part at 0, 0 and
		// the rest of the new raster stays zero.
		WritableRaster tile = image.getRaster().createCompatibleWritableRaster(tileW, tileH);
		tile.setRect(image.getRaster());
		return new RasterBuffer(tile, image.getColorModel());
	}
}
