package com.cytania.reader.jpeg;

import com.cytania.java.Rectangle;
import com.cytania.reader.Cytania;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.raw.RawReaderTest;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Decodes JPEGs written by javax.imageio and compares the pixels with its decode.
 */
class JpegReaderTest {
	static final String FORMAT = "javax_imageio_jpeg_image_1.0";
	static final int W = 53, H = 37;

	/**
	 * Smooth colours, so that decoders differ by little, with a texture of the
	 * given amplitude
	 */
	static BufferedImage source(int type, int texture) {
		BufferedImage image = new BufferedImage(W, H, type);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				int t = (int) (texture * Math.sin(x * 0.7) * Math.cos(y * 0.5));
				int r = 60 + 2 * x + t, g = 40 + 3 * y + t, b = 190 - x - y + t;
				image.setRGB(x, y, r << 16 | g << 8 | b);
			}
		}
		return image;
	}

	/**
	 * Writes image as JPEG with the luminance sampling factors h, v (chroma 1x1)
	 * and a restart interval (0 for none)
	 */
	static byte[] jpeg(BufferedImage image, int h, int v, int restartInterval) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
		Element tree = (Element) metadata.getAsTree(FORMAT);
		Element component = (Element) tree.getElementsByTagName("componentSpec").item(0);
		component.setAttribute("HsamplingFactor", Integer.toString(h));
		component.setAttribute("VsamplingFactor", Integer.toString(v));
		if (restartInterval > 0) {
			Element dri = new javax.imageio.metadata.IIOMetadataNode("dri");
			dri.setAttribute("interval", Integer.toString(restartInterval));
			Element sequence = (Element) tree.getElementsByTagName("markerSequence").item(0);
			sequence.insertBefore(dri, tree.getElementsByTagName("sof").item(0));
		}
		metadata.setFromTree(FORMAT, tree);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.setOutput(ImageIO.createImageOutputStream(out));
		writer.write(new IIOImage(image, null, metadata));
		writer.dispose();
		return out.toByteArray();
	}

	/**
	 * @return the pixels of the reader's image as ARGB
	 */
	static int[] decode(ImageReader reader) {
		Object array = reader.getAsArray(0, false);
		if (array instanceof int[]) {
			return (int[]) array;
		}
		byte[] grey = (byte[]) array;
		int[] argb = new int[grey.length];
		for (int i = 0; i < grey.length; i++) {
			argb[i] = 0xFF000000 | (grey[i] & 0xFF) * 0x010101;
		}
		return argb;
	}

	/**
	 * Asserts that pixels (w x h) match javax.imageio's decode of data: pixel
	 * (x, y) that of (x0 + s * x, y0 + s * y), the mean over s x s pixels for s 8
	 */
	static void assertPixels(byte[] data, int[] pixels, int w, int h, int s, int x0, int y0, int tolerance) throws IOException {
		BufferedImage expected = ImageIO.read(new ByteArrayInputStream(data));
		assertEquals(w * h, pixels.length);
		int max = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				for (int shift = 0; shift < 24; shift += 8) {
					// scaled by 1/2 or 1/4, the decoder takes the last column and first row of each cell
					int n = s == 8 ? 8 : 1;
					int sum = 0;
					for (int j = 0; j < n; j++) {
						for (int i = 0; i < n; i++) {
							int xx = x0 + x * s + (n == 1 ? s - 1 : i), yy = y0 + y * s + j;
							// a grey image's samples, not the colours its linear grey space gives
							sum += expected.getRaster().getNumBands() == 1 ? expected.getRaster().getSample(xx, yy, 0) : expected.getRGB(xx, yy) >> shift & 0xFF;
						}
					}
					int d = Math.abs(sum / (n * n) - (pixels[y * w + x] >> shift & 0xFF));
					max = Math.max(max, d);
				}
			}
		}
		assertTrue(max <= tolerance, "largest difference " + max);
	}

	@Test
	void readsGreyAndYCbCrSampling() throws IOException {
		byte[] grey = jpeg(source(BufferedImage.TYPE_BYTE_GRAY, 0), 1, 1, 0);
		File file = File.createTempFile("grey", ".jpg");
		file.deleteOnExit();
		Files.write(file.toPath(), grey);
		ImageReader reader = ReaderFactory.createReader(file);
		assertTrue(reader instanceof JpegReader);
		assertEquals(W, reader.getWidth(0));
		assertPixels(grey, decode(reader), W, H, 1, 0, 0, 3);
		// black and white stripes, whose decode overshoots 0 and 255 at the edges
		BufferedImage stripes = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < W * H; i++) {
			stripes.getRaster().setSample(i % W, i / W, 0, i % W / 3 % 2 * 255);
		}
		byte[] data = jpeg(stripes, 1, 1, 0);
		assertPixels(data, decode(new JpegReader(data)), W, H, 1, 0, 0, 3);

		int[][] sampling = {{1, 1}, {2, 1}, {2, 2}};
		for (int i = 0; i < sampling.length; i++) {
			data = jpeg(source(BufferedImage.TYPE_INT_RGB, 0), sampling[i][0], sampling[i][1], 0);
			reader = ReaderFactory.createReader(data);
			SOFMarker sof = ((JpegReader) reader).getSof();
			assertEquals(sampling[i][0], sof.getMaxH());
			assertEquals(sampling[i][1], sof.getMaxV());
			assertPixels(data, decode(reader), W, H, 1, 0, 0, 8);
		}

		// YCCK with an Adobe segment of transform 2, as imagemagick writes CMYK: the YCbCr of
		// the inks 255 - R, G, B, no black (255), which javax.imageio writes from a raster as given
		int[] rgb = {230, 200, 170};
		int r = 255 - rgb[0], g = 255 - rgb[1], b = 255 - rgb[2];
		int[] ycck = {(int) (0.299 * r + 0.587 * g + 0.114 * b), (int) (-0.1687 * r - 0.3313 * g + 0.5 * b + 128),
				(int) (0.5 * r - 0.4187 * g - 0.0813 * b + 128), 255};
		java.awt.image.WritableRaster raster = java.awt.image.Raster.createInterleavedRaster(java.awt.image.DataBuffer.TYPE_BYTE, 16, 8, 4, null);
		for (int i = 0; i < 16 * 8; i++) {
			raster.setPixel(i % 16, i / 16, ycck);
		}
		int pixel = decode(new JpegReader(adobe(raster, 2)))[3 * 16 + 5];
		for (int c = 0; c < 3; c++) {
			assertEquals(rgb[c], pixel >> 16 - 8 * c & 0xFF, 8);
		}

		// CMYK with an Adobe segment of transform 0 stores the inks inverted: no ink left, full cyan right
		raster = java.awt.image.Raster.createInterleavedRaster(java.awt.image.DataBuffer.TYPE_BYTE, 32, 16, 4, null);
		for (int i = 0; i < 32 * 16; i++) {
			raster.setPixel(i % 32, i / 32, new int[]{i % 32 < 16 ? 255 : 0, 255, 255, 255});
		}
		BufferedImage cmyk = (BufferedImage) Cytania.readImage(new ImageProcOptions().setSource(new JpegReader(adobe(raster, 0))));
		for (int c = 0; c < 3; c++) {
			assertEquals(255, cmyk.getRGB(4, 8) >> 8 * c & 0xFF, 8, "white");
			assertEquals(c == 2 ? 0 : 255, cmyk.getRGB(28, 8) >> 8 * c & 0xFF, 8, "cyan");
		}
	}

	/**
	 * The four components of the raster as a JPEG, which javax.imageio writes as given, with an
	 * Adobe segment of the colour transform after SOI
	 */
	static byte[] adobe(java.awt.image.Raster raster, int transform) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.setOutput(ImageIO.createImageOutputStream(out));
		writer.write(null, new IIOImage(raster, null, null), null);
		byte[] plain = out.toByteArray();
		out = new ByteArrayOutputStream();
		out.write(plain, 0, 2);
		out.write(new byte[]{(byte) 0xFF, (byte) 0xEE, 0, 14, 'A', 'd', 'o', 'b', 'e', 0, 100, 0, 0, 0, 0, (byte) transform});
		out.write(plain, 2, plain.length - 2);
		return out.toByteArray();
	}

	@Test
	void readsRestartIntervalsWithFillBytes() throws IOException {
		byte[] data = jpeg(source(BufferedImage.TYPE_INT_RGB, 0), 2, 2, 2);
		assertPixels(data, decode(ReaderFactory.createReader(data)), W, H, 1, 0, 0, 8);
		// FF fill bytes may stand before any marker, RSTn too
		ByteArrayOutputStream filled = new ByteArrayOutputStream();
		int restarts = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] == (byte) 0xFF && i + 1 < data.length && (data[i + 1] & 0xF8) == 0xD0) {
				filled.write(0xFF);
				restarts++;
			}
			filled.write(data[i]);
		}
		assertTrue(restarts > 0);
		byte[] withFill = filled.toByteArray();
		assertPixels(data, decode(ReaderFactory.createReader(withFill)), W, H, 1, 0, 0, 8);
	}

	@Test
	void progressiveFrameIsRefused() throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.setOutput(ImageIO.createImageOutputStream(out));
		writer.write(null, new IIOImage(source(BufferedImage.TYPE_INT_RGB, 0), null, null), param);
		writer.dispose();
		PixelGrabber grabber = new PixelGrabber(ReaderFactory.createReader(out.toByteArray()).getProducer(0), 0, 0, W, H,
				new int[W * H], 0, W);
		assertFalse(grabber.grabPixels());
		assertEquals(ImageObserver.ERROR, grabber.getStatus() & ImageObserver.ERROR);
		// nothing is written from an image that could not be read
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		assertThrows(IOException.class, () -> Cytania.writeJpeg(ReaderFactory.createReader(out.toByteArray()), 0,
				new IOParameterBlock().setDestination(written), 90));
		assertEquals(0, written.size());
	}

	@Test
	void readsScaledAndRegion() throws Exception {
		byte[] grey = jpeg(source(BufferedImage.TYPE_BYTE_GRAY, 40), 1, 1, 0);
		File file = File.createTempFile("scaled", ".jpg");
		file.deleteOnExit();
		Files.write(file.toPath(), grey);
		for (int s = 2; s <= 8; s *= 2) {
			assertPixels(grey, decode(new JpegReader(file, false, s)), W / s, H / s, s, 0, 0, 3);
		}
		// a region whose first rows lie inside the first row of MCUs
		byte[] data = jpeg(source(BufferedImage.TYPE_INT_RGB, 0), 2, 2, 0);
		JpegReader reader = new JpegReader(data);
		reader.setROI(0, new Rectangle(5, 9, 30, 20));
		assertPixels(data, decode(reader), 30, 20, 1, 5, 9, 8);
		// the decoder that keeps the DCT image puts out the same region, from a later MCU row too
		reader.setROI(0, new Rectangle(5, 17, 30, 20));
		assertArrayEquals(RawReaderTest.grab(reader.getProducer0(0), 30, 20),
				RawReaderTest.grab(reader.createExtendedDecoder(), 30, 20));
		// the decoder that keeps each block's bits ends a cut-off scan as the plain one does
		int scan = 0;
		while (data[scan] != (byte) 0xFF || data[scan + 1] != (byte) 0xDA) {
			scan++;
		}
		reader = new JpegReader(Arrays.copyOf(data, (scan + data.length) / 2));
		assertArrayEquals(RawReaderTest.grab(reader.getProducer0(0), W, H), RawReaderTest.grab(reader.createDecoder(null), W, H));
	}

	@Test
	void readsMarkersAndIccProfile() throws IOException {
		byte[] profile = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
		byte[] data = jpeg(source(BufferedImage.TYPE_INT_RGB, 0), 2, 2, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(data, 0, 2);
		// the second chunk first: chunks are joined in the order of their numbers
		int half = profile.length / 2;
		writeIccChunk(out, 2, Arrays.copyOfRange(profile, half, profile.length));
		writeIccChunk(out, 1, Arrays.copyOfRange(profile, 0, half));
		// JFIF APP0 with a 2 x 1 thumbnail
		out.write(new byte[]{(byte) 0xFF, (byte) 0xE0, 0, 22, 'J', 'F', 'I', 'F', 0, 1, 2, 0, 0, 1, 0, 1, 2, 1,
				(byte) 255, 0, 0, 0, 0, (byte) 255});
		// JFXX APP0 with a thumbnail coded as JPEG
		byte[] small = jpeg(new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_GRAY), 1, 1, 0);
		int length = 2 + 5 + 1 + small.length;
		out.write(new byte[]{(byte) 0xFF, (byte) 0xE0, (byte) (length >> 8), (byte) length, 'J', 'F', 'X', 'X', 0, 0x10});
		out.write(small);
		out.write(data, 2, data.length - 2);
		byte[] withMetadata = out.toByteArray();

		JpegReader reader = (JpegReader) ReaderFactory.createReader(new UIOStreamBuilder(withMetadata).create());
		JpegMetadataReader jmr = reader.getJpegMetadataReader();
		assertArrayEquals(profile, jmr.getICCProfile()[0]);
		assertEquals(2, jmr.getMarkerCount(JpegConstants.APP2));
		assertSame(jmr.getFrameHeader(), jmr.getMarker(JpegConstants.SOF0, 0));
		// in file order, up to the first SOS
		assertEquals(JpegConstants.SOI, jmr.getMarkers()[0].getTag());
		assertEquals(JpegConstants.SOS, jmr.getMarkers()[jmr.getMarkers().length - 1].getTag());
		BufferedImage thumbnail = (BufferedImage) jmr.getThumbnail();
		assertEquals(0xFF0000, thumbnail.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0x0000FF, thumbnail.getRGB(1, 0) & 0xFFFFFF);
		assertEquals(16, jmr.getThumbnail(16).getWidth(0));
		assertPixels(data, decode(reader), W, H, 1, 0, 0, 8);
	}

	static void writeIccChunk(ByteArrayOutputStream out, int sequence, byte[] chunk) throws IOException {
		int length = 2 + 12 + 2 + chunk.length;
		out.write(new byte[]{(byte) 0xFF, (byte) 0xE2, (byte) (length >> 8), (byte) length});
		out.write("ICC_PROFILE\0".getBytes("ISO-8859-1"));
		out.write(sequence);
		out.write(2);
		out.write(chunk);
	}
}
