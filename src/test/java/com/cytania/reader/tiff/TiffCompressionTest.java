/*
 * Tests the TIFF decoders for LZW, PackBits, ZLib/Deflate, the CCITT codings, tiles and planar or
 * 16-bit predicted data by reading files with the library and checking the pixels against
 * javax.imageio or the source image. write produces multi-page files through the javax.imageio
 * TIFF writer, and assertPages compares every page both whole and through a region of interest.
 * compress borrows that writer to get one compressed strip of arbitrary bytes, which build places
 * in a hand-laid directory for layouts javax.imageio cannot write or read. Several tests patch a
 * tag in the written bytes through TiffReaderTest.setTag before reading.
 */
package com.cytania.reader.tiff;

import static org.junit.jupiter.api.Assertions.*;

import com.cytania.java.Rectangle;
import com.cytania.reader.Cytania;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.raw.RawReaderTest;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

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
	 * Shared with TiffReaderTest so that its pages() and grab work on images of the same size.
	 */
	static final int W = TiffReaderTest.W, H = TiffReaderTest.H;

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
		// The byte order can only be chosen through the stream metadata's native tree;
		// ByteOrder.toString gives "BIG_ENDIAN" or "LITTLE_ENDIAN", the values that tree takes.
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			w.setOutput(ios);
			IIOMetadata sm = w.getDefaultStreamMetadata(p);
			IIOMetadataNode root = new IIOMetadataNode(sm.getNativeMetadataFormatName());
			IIOMetadataNode bo = new IIOMetadataNode("ByteOrder");
			bo.setAttribute("value", order.toString());
			root.appendChild(bo);
			sm.setFromTree(sm.getNativeMetadataFormatName(), root);
			// A write sequence is needed to put several pages in one file; it must be prepared
			// before writeToSequence and ended after the last page.
			w.prepareWriteSequence(sm);
			BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
			for (BufferedImage page : pages) {
				// Starting from the writer's default metadata for this page keeps the fields the
				// writer sets itself, and the requested fields are added to them.
				TIFFDirectory dir = TIFFDirectory.createFromMetadata(
						w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(page), p));
				for (int[] f : fields) {
					TIFFTag tag = tags.getTag(f[0]);
					// Tags that accept SHORT, such as Predictor (317) and RowsPerStrip (278), get
					// a short value; the rest, such as T4Options (292), get a single LONG.
					dir.addTIFFField(tag.isDataTypeOK(TIFFTag.TIFF_SHORT) ? new TIFFField(tag, f[1])
							: new TIFFField(tag, TIFFTag.TIFF_LONG, 1, new long[] { f[1] }));
				}
				// Compression and tiling still come from p; the directory only carries the extra
				// fields.
				w.writeToSequence(new IIOImage(page, null, dir.getAsMetadata()), p);
			}
			w.endWriteSequence();
		}
		return out.toByteArray();
	}

	/**
	 * reads each page with the library and with javax.imageio and compares the pixels, of
	 * the whole page and of a region not byte-aligned for bilevel and 4-bit pages
	 */
	static void assertPages(byte[] tiff, int compression, String what) throws Exception {
		ImageReader reader = ReaderFactory.createReader(tiff);
		javax.imageio.ImageReader ir = ImageIO.getImageReadersByFormatName("tiff").next();
		ir.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(tiff)));
		for (int i = 0; i < reader.getImageCount(); i++) {
			// Checking the stored compression makes the test fail if the writer fell back to
			// another compression than the one asked for.
			assertEquals(compression, ((TiffReader) reader).getImageIFD(i).get.compression().value, what);
			int[] all = TiffReaderTest.expected(ir, i);
			assertArrayEquals(all, TiffReaderTest.grab(reader, i, W, H), what + ", page " + i);
			// The region starts at column 3, which is not on a byte boundary for 1-bit samples or
			// for 4-bit ones. Row y of it must equal all[(5 + y) * W + 3] up to, but not
			// including, all[(5 + y) * W + 13].
			reader.setROI(i, new Rectangle(3, 5, 10, 7));
			int[] region = TiffReaderTest.grab(reader, i, 10, 7);
			for (int y = 0; y < 7; y++) {
				assertArrayEquals(Arrays.copyOfRange(all, (5 + y) * W + 3, (5 + y) * W + 13),
						Arrays.copyOfRange(region, y * 10, y * 10 + 10), what + ", region of page " + i);
			}
		}
	}

	@Test
	void lzwPackBitsDeflateWithAndWithoutPredictor() throws Exception {
		BufferedImage[] pages = TiffReaderTest.pages();
		String[] types = { "LZW", "PackBits", "ZLib", "Deflate" };
		// The TIFF Compression values for the four writer types, in the same order.
		int[] codes = { 5, 32773, 8, 32946 };
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN }) {
			for (int t = 0; t < types.length; t++) {
				// PackBits (t == 1) is run only with predictor 1; the other types are run with
				// predictor 1 and with horizontal differencing, predictor 2.
				for (int predictor = 1; predictor <= (t == 1 ? 1 : 2); predictor++) {
					byte[] tiff = write(pages, order, types[t], new int[][] { { 317, predictor } }, 0);
					// Tag 262, PhotometricInterpretation, is rewritten to 1 in the written file
					// before it is read.
					TiffReaderTest.setTag(tiff, order, 2, 262, 1);
					assertPages(tiff, codes[t], types[t] + ", predictor " + predictor + ", " + order);
				}
			}
		}
		// one channel of LZW data: the green of the RGB page, as grey
		byte[] lzw = write(new BufferedImage[] { pages[7] }, ByteOrder.BIG_ENDIAN, "LZW", new int[][] {}, 0);
		// Each pixel must be the source's green byte repeated in all three channels: green 0x40
		// gives 0xff404040.
		int[] green = RawReaderTest.grab(ReaderFactory.createReader(lzw).getProducer(0, 2), W, H), rgb = TiffReaderTest.expected(pages[7]);
		for (int i = 0; i < rgb.length; i++) {
			assertEquals(0xff000000 | 0x10101 * (rgb[i] >> 8 & 0xff), green[i]);
		}
		// one strip of one grey: LZW strings grow longer than the 2048 bytes the decoder drains at a time
		BufferedImage grey = new BufferedImage(2000, 1500, BufferedImage.TYPE_BYTE_GRAY);
		Arrays.fill(((DataBufferByte) grey.getRaster().getDataBuffer()).getData(), (byte) 200);
		// Rows per strip of 1500 put all 1500 rows in one strip, so the uniform data makes the LZW
		// strings grow long.
		byte[] tiff = write(new BufferedImage[] { grey }, ByteOrder.BIG_ENDIAN, "LZW", new int[][] { { 278, 1500 } }, 0);
		int[] px = TiffReaderTest.grab(ReaderFactory.createReader(tiff), 0, 2000, 1500);
		int[] expected = new int[px.length];
		// 200 is 0xc8, repeated in each channel with opaque alpha.
		Arrays.fill(expected, 0xffc8c8c8);
		assertArrayEquals(expected, px);
	}

	@Test
	void ccittModifiedHuffmanT4OneAndTwoDimensionalAndT6() throws Exception {
		BufferedImage[] pages = TiffReaderTest.pages();
		BufferedImage[] bilevel = { pages[0], pages[1] };
		String[] types = { "CCITT RLE", "CCITT T.4", "CCITT T.4", "CCITT T.4", "CCITT T.6" };
		// T4Options per type: -1 adds no field, 0 is one-dimensional coding, 1 sets bit 0 for
		// two-dimensional coding and 5 also sets bit 2 for fill bits.
		int[] t4 = { -1, 0, 1, 5, -1 };
		for (int t = 0; t < types.length; t++) {
			byte[] tiff = write(bilevel, ByteOrder.BIG_ENDIAN, types[t],
					t4[t] < 0 ? new int[][] { { 278, 16 } } : new int[][] { { 278, 16 }, { 292, t4[t] } }, 0);
			String what = types[t] + ", T4Options " + t4[t];
			// Expected Compression: 2 for CCITT RLE (modified Huffman), 3 for T.4 and 4 for T.6.
			assertPages(tiff, t == 0 ? 2 : t < 4 ? 3 : 4, what);
			// black is zero: the decoded bits are taken as the samples, as javax.imageio does
			TiffReaderTest.setTag(tiff, ByteOrder.BIG_ENDIAN, 1, 262, 1);
			assertPages(tiff, t == 0 ? 2 : t < 4 ? 3 : 4, what + ", black is zero");
		}
	}

	@Test
	void jpegCompressionHasNoDecoder() throws Exception {
		byte[] tiff = write(new BufferedImage[] { new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB) },
				ByteOrder.BIG_ENDIAN, "JPEG", new int[0][], 0);
		// A JPEG-compressed TIFF makes readImage return null rather than throw.
		assertNull(Cytania.readImage(new ImageProcOptions().setSource(ReaderFactory.createReader(tiff))));
	}

	@Test
	void tiles() throws Exception {
		BufferedImage[] pages = TiffReaderTest.pages();
		String[] types = { null, "LZW", "ZLib", "PackBits" };
		int[] codes = { 1, 5, 8, 32773 };
		for (int t = 0; t < types.length; t++) {
			// Tiles of 16 x 16; predictor 2 goes only with LZW and ZLib.
			byte[] tiff = write(pages, ByteOrder.LITTLE_ENDIAN, types[t], new int[][] { { 317, t == 1 || t == 2 ? 2 : 1 } }, 16);
			TiffReaderTest.setTag(tiff, ByteOrder.LITTLE_ENDIAN, 2, 262, 1);
			// More than one tile, so the reader has to put several tiles together.
			assertTrue(((TiffReader) ReaderFactory.createReader(tiff)).getImageIFD(0).get.tileOffsets().length > 1);
			assertPages(tiff, codes[t], "tiles, " + types[t]);
		}
	}

	/** the bytes compressed by javax.imageio: the one strip of a grey image of them */
	static byte[] compress(byte[] data, int rowBytes, String type) throws IOException {
		BufferedImage g = new BufferedImage(rowBytes, data.length / rowBytes, BufferedImage.TYPE_BYTE_GRAY);
		g.getRaster().setDataElements(0, 0, rowBytes, g.getHeight(), data);
		byte[] t = write(new BufferedImage[] { g }, ByteOrder.BIG_ENDIAN, type, new int[][] { { 278, g.getHeight() } }, 0);
		ImageFileDirectory d = ((TiffReader) ReaderFactory.createReader(t)).getImageIFD(0);
		return Arrays.copyOfRange(t, d.get.stripOffsets()[0], d.get.stripOffsets()[0] + d.get.stripByteCounts()[0]);
	}

	/**
	 * builds a TIFF of the RGB image's 8- or 16-bit samples in strips of 16 rows: each sample
	 * in a plane of its own when planar, horizontal differences for predictor 2
	 */
	static byte[] build(BufferedImage img, ByteOrder order, boolean planar, int predictor, String type, int code)
			throws IOException {
		Raster r = img.getRaster();
		// bytes is 1 or 2 for 8- or 16-bit components; planar data has three planes of one sample
		// each, chunky data one plane of three.
		int bytes = img.getColorModel().getComponentSize(0) / 8, planes = planar ? 3 : 1, spp = 3 / planes;
		// n is the strips per plane, ceil(H / 16), times the planes. The header takes 8 bytes and
		// the 11-entry directory 2 + 11 * 12 + 4 = 138, ending at 146; the three bits-per-sample
		// shorts fill 146 to 151, the offsets start at 152, the counts at 152 + 4n and the strip
		// data at 152 + 8n.
		int n = (H + 15) / 16 * planes, start = 152 + 8 * n;
		int[] offsets = new int[n], counts = new int[n];
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int i = 0; i < n; i++) {
			// The planes are stored one after another, n / planes strips each: i gives the plane p
			// and the first row y0 of its strip.
			int y0 = i % (n / planes) * 16, rows = Math.min(16, H - y0), p = i / (n / planes);
			ByteBuffer b = ByteBuffer.allocate(rows * W * spp * bytes).order(order);
			for (int y = y0; y < y0 + rows; y++) {
				for (int x = 0; x < W; x++) {
					for (int c = p; c < p + spp; c++) {
						// Predictor 2 stores each sample less the same channel's sample one pixel
						// left, and the first pixel of a row as it is. The cast to byte or short
						// wraps the difference, as the decoder's wrapping addition expects.
						int v = r.getSample(x, y, c) - (predictor == 2 && x > 0 ? r.getSample(x - 1, y, c) : 0);
						if (bytes == 1) {
							b.put((byte) v);
						} else {
							b.putShort((short) v);
						}
					}
				}
			}
			// Every strip is compressed on its own, with rows of W * spp * bytes bytes.
			byte[] strip = compress(b.array(), W * spp * bytes, type);
			offsets[i] = start + data.size();
			counts[i] = strip.length;
			data.write(strip);
		}
		ByteBuffer t = ByteBuffer.allocate(start + data.size()).order(order);
		// The second byte of "II" or "MM" copies the first; the directory follows the header at
		// offset 8.
		t.put((byte) (order == ByteOrder.LITTLE_ENDIAN ? 'I' : 'M')).put(t.get(0)).putShort((short) 42).putInt(8);
		// BitsPerSample (258) points to 146, StripOffsets (273) to 152 and StripByteCounts (279)
		// to 152 + 4n; PlanarConfiguration (284) is 2 for separate planes and 1 for chunky.
		TiffReaderTest.entries(t, new int[][] { { 256, 3, 1, W }, { 257, 3, 1, H }, { 258, 3, 3, 146 }, { 259, 3, 1, code },
				{ 262, 3, 1, 2 }, { 273, 4, n, 152 }, { 277, 3, 1, 3 }, { 278, 3, 1, 16 }, { 279, 4, n, 152 + 4 * n },
				{ 284, 3, 1, planes == 3 ? 2 : 1 }, { 317, 3, 1, predictor } }, 0);
		// Written at the position the directory ends, 146, where the BitsPerSample entry points.
		for (int i = 0; i < 3; i++) {
			t.putShort((short) (bytes * 8));
		}
		for (int i = 0; i < n; i++) {
			// Absolute puts fill the offset and count arrays now that the strip sizes are known.
			t.putInt(152 + 4 * i, offsets[i]).putInt(152 + 4 * (n + i), counts[i]);
		}
		t.position(start);
		t.put(data.toByteArray());
		return t.array();
	}

	@Test
	void planarAndSixteenBitPredictor() throws Exception {
		BufferedImage[] pages = TiffReaderTest.pages();
		String[] types = { null, "LZW", "ZLib", "PackBits" };
		int[] codes = { 1, 5, 8, 32773 };
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN }) {
			for (int t = 0; t < types.length; t++) {
				for (BufferedImage img : new BufferedImage[] { pages[7], pages[8] }) {
					for (int planar = 0; planar < 2; planar++) {
						int predictor = t == 1 || t == 2 ? 2 : 1;
						// javax.imageio reads no 16-bit predictor: the source image is the reference
						byte[] tiff = build(img, order, planar == 1, predictor, types[t], codes[t]);
						assertArrayEquals(TiffReaderTest.expected(img), TiffReaderTest.grab(ReaderFactory.createReader(tiff), 0, W, H),
								types[t] + (planar == 1 ? ", planar" : "") + ", predictor " + predictor + ", "
										+ img.getColorModel().getComponentSize(0) + " bits, " + order);
					}
				}
			}
		}
	}
}
