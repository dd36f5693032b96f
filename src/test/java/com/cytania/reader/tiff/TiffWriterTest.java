/*
 * Checks the TIFFs written by TiffWriter2 and by JpegToTiffConverter by reading them back with the
 * library and with javax.imageio. image makes test pictures of several BufferedImage types, and
 * argb and samples give what each reader's result is compared with. jpeg makes the JPEGs, with or
 * without chroma subsampling, that the converter turns into JPEG-compressed strips; the comparison
 * with the JPEG decoded directly shows that its data is carried over unchanged.
 */
package com.cytania.reader.tiff;

import static org.junit.jupiter.api.Assertions.*;

import com.cytania.reader.ImageReader;
import com.cytania.reader.JpegToTiffConverter;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.cache.TiffWriter2;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class TiffWriterTest {
	/**
	 * Neither size is a multiple of 8 or 16, so the last strip and the last MCU row are partly
	 * filled.
	 */
	static final int W = 37, H = 21;

	static BufferedImage image(int type) {
		BufferedImage img = new BufferedImage(W, H, type);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// runs of equal pixels and changing ones, for PackBits
				int v = x < 12 ? 0x40 : x * 7 + y * 11;
				// The top byte is alpha, which only the types with alpha keep.
				img.setRGB(x, y, (x * 13 + y) % 256 << 24 | v << 16 | (y * 12 & 0xff) << 8 | (x * y & 0xff));
			}
		}
		return img;
	}

	/** ARGB pixels of an image as this library reads them */
	static int[] argb(BufferedImage img) {
		int[] px = new int[W * H];
		for (int i = 0; i < px.length; i++) {
			// The library reads a grey sample s as 0xff000000 | s * 0x10101.
			px[i] = img.getType() == BufferedImage.TYPE_BYTE_GRAY
					? 0xff000000 | 0x10101 * img.getRaster().getSample(i % W, i / W, 0) : img.getRGB(i % W, i / W);
		}
		return px;
	}

	static int[] samples(BufferedImage img) {
		return img.getRaster().getPixels(0, 0, W, H, (int[]) null);
	}

	@Test
	void pagesOfTiffWriter2ReadBackInBothReaders() throws Exception {
		BufferedImage[] images = { image(BufferedImage.TYPE_INT_RGB), image(BufferedImage.TYPE_INT_ARGB),
				image(BufferedImage.TYPE_BYTE_GRAY), image(BufferedImage.TYPE_3BYTE_BGR),
				image(BufferedImage.TYPE_4BYTE_ABGR), image(BufferedImage.TYPE_INT_BGR) };
		Compression[] compressions = { Compression.UNCOMPRESSED, Compression.PACK_BITS, Compression.DEFLATE };
		for (int c = 0; c < compressions.length; c++) {
			for (int order = 0; order < 2; order++) {
				// one page, then all
				for (int n = 1; n <= images.length; n += images.length - 1) {
					TiffWriter2 writer = new TiffWriter2();
					writer.byteOrder = order == 0 ? RandomAccessInput.BIG_ENDIAN : RandomAccessInput.LITTLE_ENDIAN;
					for (int i = 0; i < n; i++) {
						// Offsetting by c starts each compression with a different image type.
						writer.addImage(images[(i + c) % images.length], compressions[c], 8);
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					writer.write(out);
					byte[] tiff = out.toByteArray();
					String what = compressions[c].value + ", order " + order + ", " + n + " pages";

					ImageReader reader = ReaderFactory.createReader(tiff);
					assertEquals(n, reader.getImageCount(), what);
					javax.imageio.ImageReader ir = ImageIO.getImageReadersByFormatName("tiff").next();
					ir.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(tiff)));
					assertEquals(n, ir.getNumImages(true), what);
					for (int i = 0; i < n; i++) {
						BufferedImage src = images[(i + c) % images.length];
						ImageFileDirectory ifd = ((TiffReader) reader).getImageIFD(i);
						assertEquals(compressions[c].value, ifd.get.compression().value, what);
						// Three strips, as 21 rows in strips of 8 give.
						assertEquals(3, ifd.get.stripOffsets().length, what);
						// javax.imageio gives back the source's raw samples; the library gives its
						// ARGB pixels.
						assertArrayEquals(samples(src), samples(ir.read(i)), what + ", javax.imageio page " + i);
						assertArrayEquals(argb(src), TiffReaderTest.grab(reader, i, W, H), what + ", page " + i);
					}
				}
			}
		}
	}

	/** a JPEG of the image made by javax.imageio, 4:2:0 or 4:4:4 */
	static byte[] jpeg(BufferedImage img, boolean subsampled) throws Exception {
		ImageWriter w = ImageIO.getImageWritersByFormatName("jpeg").next();
		IIOMetadata md = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
		String format = md.getNativeMetadataFormatName();
		Element tree = (Element) md.getAsTree(format);
		NodeList specs = tree.getElementsByTagName("componentSpec");
		for (int i = 0; i < specs.getLength(); i++) {
			// The first component, luma, gets 2 x 2 sampling for 4:2:0; the chroma components, and
			// every component without subsampling, get 1 x 1.
			String f = i == 0 && subsampled ? "2" : "1";
			((Element) specs.item(i)).setAttribute("HsamplingFactor", f);
			((Element) specs.item(i)).setAttribute("VsamplingFactor", f);
		}
		md.setFromTree(format, tree);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			w.setOutput(ios);
			w.write(new IIOImage(img, null, md));
		}
		return out.toByteArray();
	}

	@Test
	void jpegConvertedToTiffLosslessly() throws Exception {
		BufferedImage img = image(BufferedImage.TYPE_INT_RGB);
		// grey in RGB: chroma is the same in each strip, so its upsampling at their edges is too
		BufferedImage grey = image(BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < W * H; i++) {
			grey.setRGB(i % W, i / W, 0x10101 * (img.getRGB(i % W, i / W) >> 16 & 0xff));
		}
		// a grey JPEG, of one component
		BufferedImage grey8 = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
		grey8.getGraphics().drawImage(img, 0, 0, null);
		// {4:2:0 (2: grey JPEG), strip height in MCU rows, rows per strip}
		int[][] cases = { { 0, 1, 8 }, { 0, 2, 16 }, { 1, 2, 32 }, { 1, 1, 16 }, { 2, 1, 8 } };
		for (int[] t : cases) {
			// The grey JPEG for case 2, the grey-in-RGB image for 4:2:0 strips one MCU row high,
			// and the colour image otherwise.
			byte[] jpeg = jpeg(t[0] == 2 ? grey8 : t[1] < 2 && t[0] == 1 ? grey : img, t[0] == 1);
			JpegReader reader = new JpegReader(jpeg);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			JpegToTiffConverter converter = new JpegToTiffConverter(
					new JpegToTiffConverter.ParameterBlock(reader).setStripHeight(t[1]));
			// Only the first case adds EXIF entries.
			boolean exif = t == cases[0];
			if (exif) {
				// the EXIF entries of another file go to an EXIF directory
				IFDEntryFactory.setByteOrder(RandomAccessInput.BIG_ENDIAN);
				TiffReader other = (TiffReader) ReaderFactory.createReader(TiffReaderTest.exifTiff(ByteOrder.BIG_ENDIAN, 0));
				converter.getExif().addEntry(other.getIFD(1).getEntries());
			}
			converter.save(out);
			byte[] tiff = out.toByteArray();
			String what = Arrays.toString(t);

			ImageFileDirectory ifd = ((TiffReader) ReaderFactory.createReader(tiff)).getImageIFD(0);
			if (exif) {
				// ExposureTime (33434) is not in the main directory but in the one sub-directory,
				// next to ISOSpeedRatings (34855), with the value 1/250.
				assertNull(ifd.getEntry(33434));
				assertEquals(1, ifd.getSubIFDs().length);
				assertArrayEquals(new short[] { 100, 200, 400 }, (short[]) ifd.getSubIFDs()[0].getEntry(34855).getValue());
				assertArrayEquals(new int[] { 1, 250 }, (int[]) ifd.getSubIFDs()[0].getEntry(33434).getValue());
			}
			// Compression 7 is JPEG.
			assertEquals(7, ifd.get.compression().value, what);
			// YCbCr has three samples: libtiff reads no YCbCr of one
			assertEquals(t[0] == 2 ? 1 : 6, ifd.get.photometricInterpretation().value, what);
			// With 32 rows asked for, the 21-row image gives 21.
			assertEquals(Math.min(t[2], H), ifd.get.rowsPerStrip(), what);
			// ceil(H / rows): 8 gives 3 strips, 16 gives 2 and 32 gives 1.
			assertEquals((H + t[2] - 1) / t[2], ifd.get.stripOffsets().length, what);
			assertNotNull(ifd.getEntry(IFDEntryMeta.JPEG_TABLES), what);

			BufferedImage expected = ImageIO.read(new ByteArrayInputStream(jpeg));
			javax.imageio.ImageReader ir = ImageIO.getImageReadersByFormatName("tiff").next();
			ir.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(tiff)));
			BufferedImage read = ir.read(0);
			assertEquals(W, read.getWidth(), what);
			assertEquals(H, read.getHeight(), what);
			// The TIFF's samples equal those of the JPEG decoded directly.
			assertArrayEquals(samples(expected), samples(read), what);
		}
	}
}
