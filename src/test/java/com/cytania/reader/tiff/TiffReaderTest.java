/*
 * Checks the library's TiffReader against javax.imageio on TIFF files built in memory, once in
 * each byte order. The first test writes 19 random-pixel pages, one per bit depth and photometric
 * layout, as a single multi-page TIFF. It patches two tags and then compares, page by page, the
 * reader's tags, its full pixels, one channel alone and a region of interest with what
 * javax.imageio decodes. The second test assembles a TIFF byte by byte with the helpers entries
 * and exifTiff. It checks the EXIF sub-IFD, its typed values, an embedded Photoshop resource and
 * the IOException on out-of-range offsets.
 */
package com.cytania.reader.tiff;

import static org.junit.jupiter.api.Assertions.*;

import com.cytania.java.Rectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.raw.RawReaderTest;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

public class TiffReaderTest {

	/**
	 * W is not a multiple of 8, so each row of a 1-bit page ends mid-byte (51 bits is 6 bytes and
	 * 3 bits).
	 */
	static final int W = 51, H = 70;

	/** CMYK colour space, enough for javax.imageio to write photometric 5 */
	static final ColorSpace CMYK = new ColorSpace(ColorSpace.TYPE_CMYK, 4) {
		// Subtractive mapping: each RGB channel is 1 minus its ink plus black, floored at 0; for
		// example C 0.3 with K 0.8 gives R 0.
		public float[] toRGB(float[] v) {
			return new float[] { 1 - Math.min(1, v[0] + v[3]), 1 - Math.min(1, v[1] + v[3]), 1 - Math.min(1, v[2] + v[3]) };
		}

		public float[] fromRGB(float[] rgb) {
			// Puts all darkness into C, M and Y with K 0, so toRGB(fromRGB(c)) returns c.
			return new float[] { 1 - rgb[0], 1 - rgb[1], 1 - rgb[2], 0 };
		}

		public float[] toCIEXYZ(float[] v) {
			return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(toRGB(v));
		}

		public float[] fromCIEXYZ(float[] v) {
			return fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(v));
		}
	};

	/** one page per layout: {bits per sample, photometric interpretation} it is written with */
	static BufferedImage[] pages() {
		// The fixed seed makes every call give the same pixels and palette, which expected(ir, 13)
		// depends on when it rebuilds the pages to stand in for what javax.imageio reads.
		Random r = new Random(8);
		// ramp4 holds 0, 17, ..., 255 and ramp2 holds 0, 85, 170, 255, so in these palettes index
		// i is grey i scaled to 0..255.
		byte[] ramp4 = new byte[16], pal = new byte[256], ramp2 = { 0, 85, (byte) 170, -1 };
		for (int i = 0; i < 16; i++) {
			ramp4[i] = (byte) (i * 17);
		}
		r.nextBytes(pal);
		BufferedImage[] p = {
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY),
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY,
						new IndexColorModel(1, 2, new byte[] { -1, 0 }, new byte[] { -1, 0 }, new byte[] { -1, 0 })),
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, ramp4, ramp4, ramp4)),
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY),
				new BufferedImage(W, H, BufferedImage.TYPE_USHORT_GRAY),
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, pal, rot(pal, 1), rot(pal, 2))),
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, pal, rot(pal, 1), rot(pal, 2))),
				new BufferedImage(W, H, BufferedImage.TYPE_3BYTE_BGR),
				image(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, DataBuffer.TYPE_USHORT),
				new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB),
				image(CMYK, false, DataBuffer.TYPE_BYTE),
				image(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, DataBuffer.TYPE_BYTE),
				image(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, DataBuffer.TYPE_USHORT),
				image(CMYK, false, DataBuffer.TYPE_USHORT),
				image(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, DataBuffer.TYPE_USHORT),
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(2, 4, pal, rot(pal, 1), rot(pal, 2))),
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, pal, rot(pal, 1), rot(pal, 2))),
				new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(2, 4, ramp2, ramp2, ramp2)),
				image(new IndexColorModel(16, 256, pal, rot(pal, 1), rot(pal, 2))) };
		for (int i = 0; i < p.length; i++) {
			WritableRaster wr = p[i].getRaster();
			// The largest value of the first component's bit size, for example 65535 for the
			// 16-bit pages.
			int max = (1 << p[i].getColorModel().getComponentSize(0)) - 1;
			for (int y = 0; y < H; y++) {
				for (int x = 0; x < W; x++) {
					for (int b = 0; b < wr.getNumBands(); b++) {
						// Alpha of the ARGB page is drawn from 1..255, so no pixel is fully
						// transparent; other bands take any value up to max.
						wr.setSample(x, y, b, b == 3 && p[i].getType() == BufferedImage.TYPE_INT_ARGB ? 1 + r.nextInt(255)
								: r.nextInt(max + 1));
					}
				}
			}
		}
		return p;
	}

	static byte[] rot(byte[] b, int n) {
		byte[] c = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			// Rotates the table by n*85 entries, so with 256 entries rot(pal, 2)[0] is pal[170]
			// and the three palette channels differ.
			c[i] = b[(i + n * 85) % b.length];
		}
		return c;
	}

	static BufferedImage image(ColorSpace cs, boolean alpha, int type) {
		// Builds a non-premultiplied component model; the alpha flag alone decides whether the
		// raster gets an extra band.
		return image(new ComponentColorModel(cs, alpha, false, ColorModel.OPAQUE, type));
	}

	static BufferedImage image(ColorModel cm) {
		return new BufferedImage(cm, cm.createCompatibleWritableRaster(W, H), false, null);
	}

	public static byte[] writeTiff(BufferedImage[] pages, ByteOrder order) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Takes the first registered TIFF writer; the ByteOrder node in its stream metadata picks
		// II or MM for the whole file.
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			w.setOutput(ios);
			IIOMetadata sm = w.getDefaultStreamMetadata(null);
			IIOMetadataNode root = new IIOMetadataNode(sm.getNativeMetadataFormatName());
			IIOMetadataNode bo = new IIOMetadataNode("ByteOrder");
			bo.setAttribute("value", order.toString());
			root.appendChild(bo);
			sm.setFromTree(sm.getNativeMetadataFormatName(), root);
			// prepareWriteSequence must come before writeToSequence; each page then becomes its
			// own IFD, chained in the order of the array.
			w.prepareWriteSequence(sm);
			for (int i = 0; i < pages.length; i++) {
				w.writeToSequence(new IIOImage(pages[i], null, null), null);
			}
			w.endWriteSequence();
		}
		return out.toByteArray();
	}

	/** sets the SHORT value of a tag in IFD <code>page</code>: javax.imageio writes 4-bit grey as a palette */
	static void setTag(byte[] tiff, ByteOrder order, int page, int tag, int value) {
		ByteBuffer b = ByteBuffer.wrap(tiff).order(order);
		// The offset of IFD0 sits at byte 4 of the header.
		int ifd = b.getInt(4);
		for (int i = 0; i < page; i++) {
			// An IFD is a 2-byte entry count, 12 bytes per entry, then the 4-byte offset of the
			// next IFD, so page 2 takes two hops from IFD0.
			ifd = b.getInt(ifd + 2 + 12 * b.getShort(ifd));
		}
		int e = ifd + 2;
		// Scans entries until the tag is found, so the tag must be present in that IFD.
		while (b.getShort(e) != tag) {
			e += 12;
		}
		// A count-1 SHORT is stored left-justified in the 4-byte value field, so e + 8 holds it in
		// both byte orders.
		b.putShort(e + 8, (short) value);
	}

	/** ARGB pixels that the library's reader should give for a page javax.imageio read */
	static int[] expected(BufferedImage img) {
		Raster r = img.getRaster();
		ColorModel cm = img.getColorModel();
		int[] px = new int[W * H];
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				int p;
				// Positive for 16-bit samples (shift 8 keeps the high byte) and negative below 8
				// bits, where values are scaled instead.
				int shift = cm.getComponentSize(0) - 8;
				if (cm instanceof IndexColorModel) {
					p = img.getRGB(x, y);
				} else if (cm.getColorSpace().getType() == ColorSpace.TYPE_GRAY) {
					// Scales samples of fewer than 8 bits to 0..255, for example 2-bit 2 gives
					// 2*255/3 = 170; 0x10101 * g below then copies grey into R, G and B.
					int g = shift < 0 ? r.getSample(x, y, 0) * 255 / ((1 << cm.getComponentSize(0)) - 1) : r.getSample(x, y, 0) >> shift;
					// Alpha is shifted the same way but never left-shifted, and is 0xff when there
					// is none.
					p = (cm.hasAlpha() ? r.getSample(x, y, 1) >> Math.max(0, shift) : 0xff) << 24 | 0x10101 * g;
				} else if (cm.getColorSpace().getType() == ColorSpace.TYPE_CMYK) {
					int k = r.getSample(x, y, 3) >> shift;
					p = 0xff000000;
					for (int b = 0; b < 3; b++) {
						// Mirrors the CMYK toRGB: for example C 100 with K 200 clamps to 255 and
						// gives channel 0.
						p |= (255 - Math.min(255, (r.getSample(x, y, b) >> shift) + k)) << (16 - 8 * b);
					}
				} else {
					// RGB bands are reduced to 8 bits each and packed as ARGB, with band 0 at bit
					// 16.
					p = (cm.hasAlpha() ? r.getSample(x, y, 3) >> shift : 0xff) << 24;
					for (int b = 0; b < 3; b++) {
						p |= (r.getSample(x, y, b) >> shift) << (16 - 8 * b);
					}
				}
				px[y * W + x] = p;
			}
		}
		return px;
	}

	/** expected pixels of page i of pages() as javax.imageio reads it, but for 16-bit CMYK: it reads that as RGBA */
	static int[] expected(javax.imageio.ImageReader ir, int i) throws IOException {
		return expected(i == 13 ? pages()[i] : ir.read(i));
	}

	static int[] grab(ImageReader reader, int page, int w, int h) throws InterruptedException {
		return RawReaderTest.grab(reader.getProducer(page), w, h);
	}

	@Test
	void pixelLayoutsAndPagesInBothByteOrders() throws Exception {
		BufferedImage[] pages = pages();
		// Per page, the bits per sample and photometric interpretation the reader must report;
		// pages 2 and 17 expect 1 only after the patches below.
		int[][] layouts = { { 1, 1 }, { 1, 0 }, { 4, 1 }, { 8, 1 }, { 16, 1 }, { 8, 3 }, { 4, 3 }, { 8, 2 }, { 16, 2 },
				{ 8, 2 }, { 8, 5 }, { 8, 1 }, { 16, 2 }, { 16, 5 }, { 16, 1 }, { 2, 3 }, { 1, 3 }, { 2, 1 }, { 16, 3 } };
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN }) {
			byte[] tiff = writeTiff(pages, order);
			// Tag 262 is PhotometricInterpretation; pages 2 and 17 are the 4-bit and 2-bit grey
			// ramps, turned from palette into BlackIsZero grey.
			setTag(tiff, order, 2, 262, 1);
			setTag(tiff, order, 17, 262, 1);
			ImageReader reader = ReaderFactory.createReader(tiff);
			TiffReader tr = (TiffReader) reader;
			assertEquals(pages.length, reader.getImageCount());
			javax.imageio.ImageReader ir = ImageIO.getImageReadersByFormatName("tiff").next();
			ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff));
			ir.setInput(iis);
			boolean strips = false;
			for (int i = 0; i < pages.length; i++) {
				ImageFileDirectory ifd = tr.getImageIFD(i);
				// 0x4949 is "II" (little-endian) and 0x4d4d is "MM".
				assertEquals(order == ByteOrder.LITTLE_ENDIAN ? 0x4949 : 0x4d4d, ifd.getByteOrder());
				// Compression 1 means uncompressed in TIFF.
				assertEquals(1, ifd.get.compression().value);
				assertEquals(layouts[i][0], ifd.get.bitsPerSample()[0], "page " + i);
				assertEquals(layouts[i][1], ifd.get.photometricInterpretation().value, "page " + i);
				// At least one page must be split into several strips, so reading across strip
				// boundaries is exercised (checked after the loop).
				strips |= ifd.get.stripOffsets().length > 1;
				assertEquals(W, reader.getWidth(i));
				// javax.imageio's decoding of the same bytes is the reference, except for page 13.
				int[] all = expected(ir, i);
				assertArrayEquals(all, grab(reader, i, W, H), "page " + i + ", " + order);
				int ch = i == 4 || i == 11 || i == 18 ? 2 : i == 8 ? 4 : i == 13 ? 8388608 : i == 15 ? 131072 : 0;
				if (ch != 0) {
					// one channel alone: green of 16-bit grey and of 8-bit grey with alpha, blue of 16-bit RGB, magenta of 16-bit CMYK, 2-bit indices,
					// green of a 16-bit palette
					int[] one = RawReaderTest.grab(reader.getProducer(i, ch), W, H);
					// The expected byte at pixel (1,1), index W + 1: page 13 takes the high byte
					// of the source's band 1, page 15 the raw 2-bit index, page 18 bits 8..15 of
					// the reference pixel and the rest its low byte.
					int s = i == 13 ? pages[i].getRaster().getSample(1, 1, 1) >> 8 : i == 15 ? pages[i].getRaster().getSample(1, 1, 0)
							: (i == 18 ? all[W + 1] >> 8 : all[W + 1]) & 0xff;
					assertEquals(s, one[W + 1] & 0xff, "page " + i + ", " + order);
				}
				// a region of interest, not byte-aligned for bilevel and 4-bit pages
				reader.setROI(i, new Rectangle(3, 5, 10, 7));
				int[] region = grab(reader, i, 10, 7);
				for (int y = 0; y < 7; y++) {
					// Row y of the 10x7 region must equal reference pixels (3..12, 5 + y).
					assertArrayEquals(Arrays.copyOfRange(all, (5 + y) * W + 3, (5 + y) * W + 13),
							Arrays.copyOfRange(region, y * 10, y * 10 + 10), "region of page " + i);
				}
			}
			assertTrue(strips);
			// Page 9 is the ARGB page; ExtraSamples 2 marks unassociated (non-premultiplied)
			// alpha.
			assertEquals(2, tr.getImageIFD(9).get.extraSamples()[0]);
		}
	}

	/** builds a TIFF whose IFD0 (a 1x1 grey image) points to an EXIF IFD */
	static byte[] exifTiff(ByteOrder order, int nextIFD) {
		ByteBuffer b = ByteBuffer.allocate(400).order(order);
		// Header: the order mark written twice, 42, then IFD0 at offset 8.
		b.put((byte) (order == ByteOrder.LITTLE_ENDIAN ? 'I' : 'M')).put(b.get(0)).putShort((short) 42).putInt(8);
		// Eight entries end at byte 110, before the EXIF IFD at 120; tag 34665 points there, and
		// the single strip byte is at 300.
		int[][] ifd0 = { { 256, 3, 1, 1 }, { 257, 3, 1, 1 }, { 258, 3, 1, 8 }, { 259, 3, 1, 1 }, { 262, 3, 1, 1 },
				{ 273, 4, 1, 300 }, { 279, 4, 1, 1 }, { 34665, 4, 1, 120 } };
		entries(b, ifd0, nextIFD);
		b.position(120);
		// A RATIONAL at 200, three SHORTs at 220, 20 ASCII bytes at 230, one SHORT stored inline
		// and 16 UNDEFINED bytes at 260 holding a Photoshop resource.
		int[][] exif = { { 33434, 5, 1, 200 }, { 34855, 3, 3, 220 }, { 36867, 2, 20, 230 }, { 37385, 3, 1, 16 },
				{ 34377, 7, 16, 260 } };
		entries(b, exif, 0);
		// Exposure time 1/250 as numerator and denominator.
		b.putInt(200, 1).putInt(204, 250);
		b.position(220);
		b.putShort((short) 100).putShort((short) 200).putShort((short) 400);
		b.position(230);
		b.put("2024:01:02 03:04:05\0".getBytes());
		b.position(260);
		// One resource: signature, ID bytes 4 and 15 (1039), an empty padded name, size 4, then 4
		// data bytes, 16 bytes in all as the entry declares.
		b.put("8BIM".getBytes()).put(new byte[] { 4, 15, 0, 0, 0, 0, 0, 4 }).put("icc!".getBytes());
		// The single grey pixel 0x7f, read back as 0xff7f7f7f.
		b.put(300, (byte) 0x7f);
		return b.array();
	}

	public static void entries(ByteBuffer b, int[][] e, int next) {
		b.putShort((short) e.length);
		for (int[] x : e) {
			b.putShort((short) x[0]).putShort((short) x[1]).putInt(x[2]);
			// A count-1 SHORT goes in the value field's first two bytes with zero padding;
			// anything else is written as one 4-byte value or offset.
			if (x[1] == 3 && x[2] == 1) {
				b.putShort((short) x[3]).putShort((short) 0);
			} else {
				b.putInt(x[3]);
			}
		}
		b.putInt(next);
	}

	@Test
	void exifSubIfdEntriesAndBadOffsets() throws Exception {
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN }) {
			TiffReader tr = (TiffReader) ReaderFactory.createReader(exifTiff(order, 0));
			assertEquals(1, tr.getImageCount());
			assertEquals(2, tr.getIFDCount());
			ImageFileDirectory exif = tr.getIFD(1);
			assertSame(exif, tr.getImageIFD(0).getSubIFDs()[0]);
			assertArrayEquals(new int[] { 1, 250 }, (int[]) exif.getEntry(33434).getValue());
			assertEquals(TiffConstants.RATIONAL, exif.getEntry(IFDEntryMeta.EXPOSURE_TIME).getType());
			assertArrayEquals(new short[] { 100, 200, 400 }, (short[]) exif.getEntry(34855).getValue());
			assertEquals("2024:01:02 03:04:05", exif.getEntry(36867).getValue());
			assertArrayEquals(new short[] { 16 }, (short[]) exif.getEntry(37385).getValue());
			// A value that fits in the entry reports its own value as the offset.
			assertEquals(16, exif.getEntry(37385).getValueOffset());
			assertEquals(1039, exif.getIRBs()[0].getID());
			assertEquals("icc!", new String(exif.getIRBs()[0].getData()));
			assertSame(IFDEntryMeta.F_NUMBER.getClass(), exif.getEntry(33434).getEntryMeta().getClass());
			assertEquals(0xff7f7f7f, grab(tr, 0, 1, 1)[0]);

			// A next-IFD offset beyond the 400-byte file must fail, naming the offset.
			IOException e = assertThrows(IOException.class, () -> ReaderFactory.createReader(exifTiff(order, 5000)));
			assertTrue(e.getMessage().contains("5000"), e.getMessage());
			byte[] badExif = exifTiff(order, 0);
			// Offset 102 is the value field of entry 7 (10 + 7*12 + 8), the EXIF pointer; 399
			// leaves too few bytes to hold an IFD.
			ByteBuffer.wrap(badExif).order(order).putInt(8 + 2 + 7 * 12 + 8, 399);
			assertThrows(IOException.class, () -> ReaderFactory.createReader(badExif));
		}
	}
}
