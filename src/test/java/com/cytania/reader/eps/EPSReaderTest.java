package com.cytania.reader.eps;

import static com.cytania.reader.raw.RawReaderTest.grab;
import static com.cytania.reader.raw.RawReaderTest.write;
import static com.cytania.uio.io.StreamsTest.concat;
import static org.junit.jupiter.api.Assertions.*;

import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.parser.CharNode;
import com.cytania.reader.parser.CharTree;
import com.cytania.reader.parser.NumericNode;
import com.cytania.reader.parser.SimpleCharSequence;
import com.cytania.reader.parser.SortedCharSet;
import com.cytania.reader.tiff.TiffReaderTest;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;


import org.junit.jupiter.api.Test;

class EPSReaderTest {

	static final int W = 5, H = 3;

	static final byte[] PS = "%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 5 3\nnewpath 0 0 moveto 5 3 lineto stroke\n%%EOF\n"
			.getBytes();

	static BufferedImage image() {
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < W * H; i++) {
			img.setRGB(i % W, i / W, 0xff000000 | i * 0x110713);
		}
		return img;
	}

	/** the 30-byte DOS EPS header, the PostScript section, then the TIFF preview */
	static byte[] dosEps(byte[] tiff) {
		ByteBuffer b = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0xC6D3D0C5).putInt(30).putInt(PS.length).putInt(0).putInt(0).putInt(30 + PS.length)
				.putInt(tiff.length).putShort((short) 0xffff);
		return concat(b.array(), PS, tiff);
	}

	static void assertPixels(ImageProducer producer) throws InterruptedException {
		int[] px = grab(producer, W, H);
		BufferedImage img = image();
		for (int i = 0; i < px.length; i++) {
			assertEquals(img.getRGB(i % W, i / W), px[i], "pixel " + i);
		}
	}

	@Test
	void readsTiffPreviewOfDosEpsAndEmbeddedTiff() throws Exception {
		byte[] tiff = write(image(), "tiff");

		ImageReader reader = ReaderFactory.createReader(dosEps(tiff));
		EPSReader eps = assertInstanceOf(EPSReader.class, reader);
		assertEquals(1, eps.getImageCount());
		assertEquals(W, eps.getWidth(0));
		assertEquals(H, eps.getHeight(0));
		assertPixels(eps.getProducer(0));
		assertTrue(eps.hasThumbnail());
		Image thumbnail = eps.getThumbnail();
		assertPixels(thumbnail.getSource());

		// a TIFF in Intel byte order ("II*\0"), set in the stream metadata of javax.imageio
		byte[] le = TiffReaderTest.writeTiff(new BufferedImage[] { image() }, ByteOrder.LITTLE_ENDIAN);
		assertEquals('I', le[0]);
		eps = (EPSReader) ReaderFactory.createReader(concat(PS, tiff, PS, le, PS));
		assertEquals(2, eps.getImageCount());
		assertPixels(eps.getProducer(0));
		assertPixels(eps.getProducer(1));
		assertFalse(eps.hasThumbnail());
	}

	@Test
	void plainPostScriptHasNoImageAndPngIsNotEps() throws Exception {
		EPSReader eps = (EPSReader) ReaderFactory.createReader(PS);
		assertEquals(0, eps.getImageCount());
		assertFalse(eps.hasThumbnail());
		assertNull(eps.getThumbnail());
		assertNull(eps.getXMP());
		// binary data that only starts like a TIFF header is no image
		eps = (EPSReader) ReaderFactory.createReader(concat(PS, "II*\0garbage".getBytes(), PS));
		assertEquals(0, eps.getImageCount());

		assertFalse(EPSReader.canRead(write(image(), "png")));
	}

	/** Converters of interleaved image data, as the factory makes them by colour mode: CMYK and bitmap */
	@Test
	void convertsCmykAndBitmapRows() {
		int[] argb = new int[10];
		ConverterFactory.createPixelConverter(5, 19789, 32, 8, null).convert(argb, 0, new byte[] { 0, (byte) 255, 0, 0 }, 1);
		assertEquals(0xFFFF00FF, argb[0]);
		// 16-bit little-endian samples: the high byte of each, magenta 0x8000
		ConverterFactory.createPixelConverter(5, 18761, 64, 16, null).convert(argb, 0, new byte[] { 0, 0, 0, (byte) 0x80, 0, 0, 0, 0 }, 1);
		assertEquals(0xFFFF7FFF, argb[0]);
		ConverterFactory.createPixelConverter(0, 19789, 1, 1, null).convert(argb, 0, new byte[] { (byte) 0xA0, (byte) 0x80 }, 10);
		int w = 0xFFFFFFFF, b = 0xFF000000;
		assertArrayEquals(new int[] { w, b, w, b, b, b, b, b, w, b }, argb);
		// Photoshop bitmap mode: a set bit is black
		PixelConverterHelper.createPixelConverter(0, 1, null).convert(argb, 0, new Object[] { new byte[] { (byte) 0xA0, (byte) 0x80 } }, 0);
		assertArrayEquals(new int[] { b, w, b, w, w, w, w, w, b, w }, argb);
	}

	/** Hex image data: blank lines and lines of spaces or comment marks are passed over */
	@Test
	void hexDataOverBlankLines() throws IOException {
		byte[] data = new byte[2];
		new HexByteReader().readHexBytes(data, new ByteArrayRandomAccessIO("4\n\n  %\n1\n42".getBytes("ISO-8859-1")));
		assertArrayEquals(new byte[] { 0x41, 0x42 }, data);
	}

	/** The parser's character sets: any character as a token's, a sorted set kept in order, a token tree */
	@Test
	void parserCharacters() throws IOException {
		CharNode root = new CharNode(' ', null);
		assertSame(root.add('\u0416'), root.add('\u0416'));
		assertEquals(-1, new NumericNode(root).getIndex((char) 255));
		SortedCharSet set = new SortedCharSet();
		for (char c : "dbca".toCharArray()) {
			set.add(c);
		}
		assertEquals("abcd", set.toString());
		assertEquals(2, set.indexOf('c', 0));
		// removing a token that starts another keeps the other
		CharTree tree = new CharTree();
		tree.addToken("ab");
		tree.addToken("abc");
		tree.remove(new SimpleCharSequence("ab".toCharArray()));
		assertArrayEquals(new String[] { "abc" }, tree.getTokens());
		// a token that begins with the char that broke off a longer one is found
		java.util.Vector keys = new java.util.Vector();
		VKey xy = new VKey("xy", VKey.KEY_TYPE_NO_ARGS);
		keys.add(new VKey("abc", VKey.KEY_TYPE_NO_ARGS));
		keys.add(xy);
		EPSParser parser = new EPSParser(keys.elements());
		parser.parse(new ByteArrayRandomAccessIO("abxy\n".getBytes()));
		assertEquals(1, parser.getCount(xy));
	}
}
