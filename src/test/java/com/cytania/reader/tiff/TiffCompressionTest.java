package com.cytania.reader.tiff;

import static org.junit.jupiter.api.Assertions.*;

import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

class TiffCompressionTest {

	/**
	 * writes the pages with javax.imageio; fields ({tag, value}: predictor, T4Options, rows
	 * per strip) go in through the image metadata, the tile size (0: strips) through the
	 * write parameters
	 */
	static byte[] write(BufferedImage[] pages, ByteOrder order, String compression, int[][] fields, int tile)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageWriteParam p = w.getDefaultWriteParam();
		if (compression != null) {
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionType(compression);
		}
		if (tile > 0) {
			p.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
			p.setTiling(tile, tile, 0, 0);
		}
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			w.setOutput(ios);
			IIOMetadata sm = w.getDefaultStreamMetadata(p);
			IIOMetadataNode root = new IIOMetadataNode(sm.getNativeMetadataFormatName());
			IIOMetadataNode bo = new IIOMetadataNode("ByteOrder");
			bo.setAttribute("value", order.toString());
			root.appendChild(bo);
			sm.setFromTree(sm.getNativeMetadataFormatName(), root);
			w.prepareWriteSequence(sm);
			BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
			for (BufferedImage page : pages) {
				TIFFDirectory dir = TIFFDirectory.createFromMetadata(
						w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(page), p));
				for (int[] f : fields) {
					TIFFTag tag = tags.getTag(f[0]);
					dir.addTIFFField(tag.isDataTypeOK(TIFFTag.TIFF_SHORT) ? new TIFFField(tag, f[1])
							: new TIFFField(tag, TIFFTag.TIFF_LONG, 1, new long[] { f[1] }));
				}
				w.writeToSequence(new IIOImage(page, null, dir.getAsMetadata()), p);
			}
			w.endWriteSequence();
		}
		return out.toByteArray();
	}

	/** reads each page with the library and with javax.imageio and compares the pixels */
	static void assertPages(byte[] tiff, int compression, String what) throws Exception {
		ImageReader reader = ReaderFactory.createReader(tiff);
		javax.imageio.ImageReader ir = ImageIO.getImageReadersByFormatName("tiff").next();
		ir.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(tiff)));
		for (int i = 0; i < reader.getImageCount(); i++) {
			assertEquals(compression, ((TiffReader) reader).getImageIFD(i).get.compression().value, what);
			BufferedImage img = ir.read(i);
			assertArrayEquals(TiffReaderTest.expected(img), TiffReaderTest.grab(reader, i, img.getWidth(), img.getHeight()),
					what + ", page " + i);
		}
	}

	@Test
	void lzwPackBitsDeflateWithAndWithoutPredictor() throws Exception {
		BufferedImage[] pages = TiffReaderTest.pages();
		String[] types = { "LZW", "PackBits", "ZLib", "Deflate" };
		int[] codes = { 5, 32773, 8, 32946 };
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN }) {
			for (int t = 0; t < types.length; t++) {
				for (int predictor = 1; predictor <= (t == 1 ? 1 : 2); predictor++) {
					byte[] tiff = write(pages, order, types[t], new int[][] { { 317, predictor } }, 0);
					TiffReaderTest.setTag(tiff, order, 2, 262, 1);
					assertPages(tiff, codes[t], types[t] + ", predictor " + predictor + ", " + order);
				}
			}
		}
	}

	@Test
	void ccittModifiedHuffmanT4OneAndTwoDimensionalAndT6() throws Exception {
		BufferedImage[] pages = TiffReaderTest.pages();
		BufferedImage[] bilevel = { pages[0], pages[1] };
		String[] types = { "CCITT RLE", "CCITT T.4", "CCITT T.4", "CCITT T.4", "CCITT T.6" };
		int[] t4 = { -1, 0, 1, 5, -1 };
		for (int t = 0; t < types.length; t++) {
			byte[] tiff = write(bilevel, ByteOrder.BIG_ENDIAN, types[t],
					t4[t] < 0 ? new int[][] { { 278, 16 } } : new int[][] { { 278, 16 }, { 292, t4[t] } }, 0);
			String what = types[t] + ", T4Options " + t4[t];
			assertPages(tiff, t == 0 ? 2 : t < 4 ? 3 : 4, what);
			// black is zero: the decoded bits are taken as the samples, as javax.imageio does
			TiffReaderTest.setTag(tiff, ByteOrder.BIG_ENDIAN, 1, 262, 1);
			assertPages(tiff, t == 0 ? 2 : t < 4 ? 3 : 4, what + ", black is zero");
		}
	}

	@Test
	void tiles() throws Exception {
		BufferedImage[] pages = TiffReaderTest.pages();
		String[] types = { null, "LZW", "ZLib", "PackBits" };
		int[] codes = { 1, 5, 8, 32773 };
		for (int t = 0; t < types.length; t++) {
			byte[] tiff = write(pages, ByteOrder.LITTLE_ENDIAN, types[t], new int[][] { { 317, t == 1 || t == 2 ? 2 : 1 } }, 16);
			TiffReaderTest.setTag(tiff, ByteOrder.LITTLE_ENDIAN, 2, 262, 1);
			assertTrue(((TiffReader) ReaderFactory.createReader(tiff)).getImageIFD(0).get.tileOffsets().length > 1);
			assertPages(tiff, codes[t], "tiles, " + types[t]);
		}
	}
}
