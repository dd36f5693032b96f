/*
 * Checks JPEGs written by JpegWriter by decoding each one twice, with javax.imageio and with
 * JpegReader, and comparing the results with the pixels each decoder should give. The data starts
 * as generated RGB pixels, as grey or CMYK samples, or as the DCT coefficients of a decoded JPEG.
 * Coefficients are turned, mirrored or stripped of colour before they are written. The pixel
 * helpers then apply the same turn or mirror to a decode of the source, which gives the expected
 * result. The last test changes a static reader property and removes it again in a finally block.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.Cytania;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCTImageOp;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Writes JPEGs from pixels and from the coefficients of a decoded JPEG, and
 * checks them with javax.imageio and this library's reader.
 */
class JpegWriterTest {

	/**
	 * Smooth RGB pixels with some texture, so that the transforms show
	 */
	static int[] pixels(int w, int h) {
		// Red rises with x, green rises with y, and blue falls with both, each plus a texture t of
		// amplitude 25. For example, pixel (0, 0) has t = 0 and becomes 0xFF281EC8.
		int[] p = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int t = (int) (25 * Math.sin(x * 0.4) * Math.cos(y * 0.3));
				p[y * w + x] = 0xFF000000 | (40 + 3 * x + t) << 16 | (30 + 4 * y + t) << 8 | (200 - 2 * x - y + t);
			}
		}
		return p;
	}

	static int maxDiff(int[] expected, int[] actual) {
		assertEquals(expected.length, actual.length);
		int max = 0;
		for (int i = 0; i < expected.length; i++) {
			for (int s = 0; s < 24; s += 8) {
				// Only shifts 0, 8 and 16 are compared, so alpha never counts. The result is the
				// largest difference in any one colour byte over all pixels.
				max = Math.max(max, Math.abs((expected[i] >> s & 0xFF) - (actual[i] >> s & 0xFF)));
			}
		}
		return max;
	}

	/**
	 * @return javax.imageio's decode as RGB; the samples of a grey image
	 */
	static int[] imageio(byte[] jpeg) throws IOException {
		BufferedImage b = ImageIO.read(new ByteArrayInputStream(jpeg));
		int[] p = b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth());
		// For a grey image, getRGB would convert through a linear grey colour space, so the raw
		// samples overwrite p instead. Multiplying by 0x010101 copies a sample into R, G and B, so
		// 100 becomes 0x646464.
		if (b.getRaster().getNumBands() == 1) {
			b.getRaster().getPixels(0, 0, b.getWidth(), b.getHeight(), p);
			for (int i = 0; i < p.length; i++) {
				p[i] *= 0x010101;
			}
		}
		return p;
	}

	static byte[] imageioJpeg(int[] p, int w, int h) throws IOException {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		b.setRGB(0, 0, w, h, p, 0, w);
		return com.cytania.reader.raw.RawReaderTest.write(b, "jpeg");
	}

	/**
	 * Decodes data with javax.imageio and with JpegReader and compares them with
	 * what each should give
	 */
	static void assertDecodes(int[] expected, int[] expectedOwn, byte[] data, int tolerance, int toleranceOwn) throws IOException {
		// The two decoders round and upsample differently, so each one has its own expected pixels
		// and its own tolerance.
		int d = maxDiff(expected, imageio(data));
		assertTrue(d <= tolerance, "javax.imageio " + d);
		d = maxDiff(expectedOwn, JpegReaderTest.decode(new JpegReader(data)));
		assertTrue(d <= toleranceOwn, "JpegReader " + d);
	}

	@Test
	void encodesGreyAndColourToEachOutput() throws IOException {
		int w = 53, h = 37;
		int[] rgb = pixels(w, h);
		byte[] grey = new byte[w * h];
		int[] greyRgb = new int[w * h];
		for (int i = 0; i < grey.length; i++) {
			// The cast keeps the low byte of rgb >> 8, so the grey value is the green channel.
			grey[i] = (byte) (rgb[i] >> 8);
			greyRgb[i] = (rgb[i] >> 8 & 0xFF) * 0x010101;
		}
		int[] qualities = {50, 95};
		// Lower quality needs a wider tolerance. The grey images use half of it.
		int[] tolerances = {16, 10};
		for (int k = 0; k < qualities.length; k++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			JpegWriter.saveImage(out, DCTImage.createImage(rgb.clone(), w, h, 0, w, qualities[k]), w, h);
			assertDecodes(rgb, rgb, out.toByteArray(), tolerances[k], tolerances[k]);

			File file = File.createTempFile("grey", ".jpg");
			file.deleteOnExit();
			JpegWriter.saveImage(file, DCTImage.createImage(grey, w, h, 0, w, qualities[k]), w, h);
			assertDecodes(greyRgb, greyRgb, Files.readAllBytes(file.toPath()), tolerances[k] / 2, tolerances[k] / 2);
		}
		ByteArrayRandomAccessIO rao = new ByteArrayRandomAccessIO(100);
		// This is the random-access output variant, with an empty marker array.
		JpegWriter.saveImage(rao, new Marker[0], DCTImage.createImage(rgb.clone(), w, h, 0, w, 95), w, h, false, true);
		assertDecodes(rgb, rgb, rao.toByteArray(), 10, 10);
		// an output that fails past 1000 bytes, in the scan data: the encoding fails
		ByteArrayRandomAccessIO full = new ByteArrayRandomAccessIO(100) {
			public void write(byte[] b, int off, int len) throws IOException {
				// The pointer is checked before each write. A write that starts at or below 1000
				// still goes through, and only a later one throws.
				if (getFilePointer() > 1000) {
					throw new IOException();
				}
				super.write(b, off, len);
			}
		};
		assertThrows(RuntimeException.class, () -> JpegWriter.saveImage(full, new Marker[0],
				DCTImage.createImage(pixels(200, 200), 200, 200, 0, 200, 95), 200, 200, false, true));

		// CMYK without an Adobe marker: javax.imageio gives the components as they are
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JpegWriter.saveImage(out, DCTImage.createCmykImage(rgb.clone(), w, h, 0, w, 95), w, h);
		assertTrue(maxDiff(rgb, JpegReaderTest.decode(new JpegReader(out.toByteArray()))) <= 10);
		javax.imageio.ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray())));
		int[] cmyk = reader.readRaster(0, null).getPixels(0, 0, w, h, (int[]) null);
		for (int i = 0; i < rgb.length; i++) {
			// The expected stored components are max - R, max - G and max - B, plus 255 - max for
			// black. For example, RGB (200, 100, 50) gives 0, 100, 150 and 55, while JpegReader
			// must still give back the RGB values.
			int max = Math.max(rgb[i] >> 16 & 0xFF, Math.max(rgb[i] >> 8 & 0xFF, rgb[i] & 0xFF));
			for (int c = 0; c < 4; c++) {
				int expected = c == 3 ? 255 - max : max - (rgb[i] >> 16 - 8 * c & 0xFF);
				assertEquals(expected, cmyk[4 * i + c], 10);
			}
		}
	}

	/**
	 * Turns or mirrors pixels: rotation 1, 2, 3 quarter turns counter-clockwise,
	 * 4 left and right changing places, 5 top and bottom, 7 mirror on the diagonal
	 * from top left, 8 on the one from top right
	 */
	static int[] transform(int[] p, int w, int h, int op) {
		// Ops 1, 3, 7 and 8 swap the sides, so their output rows are h wide. For op 1 with w = 48
		// and h = 32, pixel (0, 0) lands in row 47, column 0, which is the bottom left. Op 5 and
		// any other op not listed fall to the top-and-bottom mirror.
		int[] t = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int v = p[y * w + x];
				switch (op) {
					case 1:
						t[(w - 1 - x) * h + y] = v;
						break;
					case 2:
						t[(h - 1 - y) * w + w - 1 - x] = v;
						break;
					case 3:
						t[x * h + h - 1 - y] = v;
						break;
					case 4:
						t[y * w + w - 1 - x] = v;
						break;
					case 7:
						t[x * h + y] = v;
						break;
					case 8:
						t[(w - 1 - x) * h + h - 1 - y] = v;
						break;
					default:
						t[(h - 1 - y) * w + x] = v;
				}
			}
		}
		return t;
	}

	@Test
	void transformsLosslessly() throws IOException {
		int w = 48, h = 32;
		byte[] source = imageioJpeg(pixels(w, h), w, h);
		int[] decoded = imageio(source);
		int[] decodedOwn = JpegReaderTest.decode(new JpegReader(source));
		// Ops 1 to 8 work on the whole coefficient image. Op 9 turns only a cut-out region by 180
		// degrees, and it is checked like op 2.
		for (int op = 1; op <= 9; op++) {
			ExtendedDecoder decoder = new JpegReader(source).createExtendedDecoder();
			decoder.startProduction(null);
			DCTImage image = decoder.getDctImage();
			// the rotation of a region in MCUs: 2 x 2 MCUs (32 x 32 pixels) at x = 16
			int size = op == 9 ? 32 : 0;
			int x0 = op == 9 ? 16 : 0;
			if (size > 0) {
				// The rectangle is given in MCUs, so x0 / 16 = 1 selects the second MCU column.
				image.setROI(new Rectangle(x0 / 16, 0, 2, 2));
				image = image.getSubImage();
			}
			switch (op) {
				case 1:
					image = DCTImageOp.rotate90(image, null);
					break;
				case 2:
				case 9:
					image = DCTImageOp.rotate180(image, null);
					break;
				case 3:
					image = DCTImageOp.rotate270(image, null);
					break;
				case 4:
					image.horizontaMirror();
					break;
				case 5:
					image.verticalMirror();
					break;
				case 6:
					image = DCTImageOp.removeColor(image, null);
					break;
				case 7:
					image.diagonalMirrorTLBR();
					break;
				default:
					image.diagonalMirrorTRBL();
			}
			int[] expected = crop(decoded, w, x0, size);
			int[] expectedOwn = crop(decodedOwn, w, x0, size);
			int ew = size > 0 ? size : w, eh = size > 0 ? size : h;
			// A turned image is written with its sides swapped, for example 32 wide and 48 high
			// for op 1.
			boolean turned = op == 1 || op == 3 || op == 7 || op == 8;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			JpegWriter.saveImage(out, image, turned ? eh : ew, turned ? ew : eh);
			if (op == 6) {
				// Only luminance remains after removeColor, so both decoders must give the rounded
				// luma within 1.
				assertDecodes(luminance(expected), luminance(expectedOwn), out.toByteArray(), 1, 1);
			} else {
				// exact for this library's reader, which upsamples by repeating; javax.imageio's
				// upsampling of the chroma of a region takes in the pixels beyond it
				int kind = op == 9 ? 2 : op;
				// JpegReader must match exactly. javax.imageio is allowed 3, or 6 for the region.
				assertDecodes(transform(expected, ew, eh, kind), transform(expectedOwn, ew, eh, kind), out.toByteArray(), size > 0 ? 6 : 3, 0);
			}
		}
	}

	/**
	 * @return the size x size pixels at x0, 0 of p (w wide), all of p for size 0
	 */
	static int[] crop(int[] p, int w, int x0, int size) {
		if (size == 0) {
			return p;
		}
		int[] c = new int[size * size];
		for (int y = 0; y < size; y++) {
			// Each row copies size pixels starting at x0. For size 32 and x0 16 in a 48-wide
			// image, row y starts at y * 48 + 16.
			System.arraycopy(p, y * w + x0, c, y * size, size);
		}
		return c;
	}

	static int[] luminance(int[] p) {
		int[] l = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			// These are the usual luma weights, rounded. Pure red gives 76.245, which rounds to
			// 76.
			int y = (int) Math.round(0.299 * (p[i] >> 16 & 0xFF) + 0.587 * (p[i] >> 8 & 0xFF) + 0.114 * (p[i] & 0xFF));
			l[i] = y * 0x010101;
		}
		return l;
	}

	@Test
	void copiesWithMarkers() throws Exception {
		int w = 40, h = 24;
		byte[] jpeg = imageioJpeg(pixels(w, h), w, h);
		// a comment after SOI
		byte[] source = new byte[jpeg.length + 7];
		System.arraycopy(jpeg, 0, source, 0, 2);
		System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 5, 'a', 'b', 'c'}, 0, source, 2, 7);
		System.arraycopy(jpeg, 2, source, 9, jpeg.length - 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SimpleJpegWriter(new JpegReader(source)).saveImage(out);
		byte[] copy = out.toByteArray();
		// Equal length and identical decodes show that the copy keeps the comment and the coded
		// data byte for byte in size.
		assertEquals(source.length, copy.length);
		assertEquals(maxDiff(imageio(source), imageio(copy)), 0);
		int[] decodedOwn = JpegReaderTest.decode(new JpegReader(source));
		assertEquals(0, maxDiff(decodedOwn, JpegReaderTest.decode(new JpegReader(copy))));

		// re-encoded through the facade, with the source's APPn and COM markers if that property
		// (its key is hidden: "") is set
		try {
			for (int keep = 0; keep < 2; keep++) {
				// With the property off, the re-encoded file must carry neither the comment nor an
				// APP0. With it on, it must carry one of each. Either way there is exactly one
				// SOI.
				AbstractImageReader.putProperty("", Boolean.valueOf(keep == 1));
				File file = File.createTempFile("facade", ".jpg");
				file.deleteOnExit();
				Cytania.writeJpeg(new JpegReader(source), 0, new IOParameterBlock().setDestination(file), 95);
				byte[] written = Files.readAllBytes(file.toPath());
				JpegMetadataReader jmr = new JpegReader(written).getJpegMetadataReader();
				assertEquals(keep, jmr.getMarkerCount(0xFE));
				assertEquals(keep, jmr.getMarkerCount(0xE0));
				assertEquals(1, jmr.getMarkerCount(0xD8));
				assertTrue(maxDiff(decodedOwn, imageio(written)) <= 10);
			}
		} finally {
			// The static properties table is shared by every reader, so the entry put in the loop
			// is removed here, even after a failed assertion, and no later test sees it.
			Field properties = AbstractImageReader.class.getDeclaredField("properties");
			properties.setAccessible(true);
			((Hashtable) properties.get(null)).remove("");
		}
	}
}
