/*
 * Builds a tiled image whose tiles are kept in a temporary file instead of memory. The constructor
 * makes a randomly named temp file, wraps it in a FileTileCache sized to the image, sets the
 * reader's region for this index and, if the license check passes, starts a ProductionThread with
 * this image and the reader's producer. fetchTile then reads tiles back from that cache when the
 * base class asks for them.
 */
package com.cytania.reader.cache;

import com.cytania.java.Point;
import com.cytania.java.Rectangle;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LicenseType;
import com.cytania.reader.ReaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class FileCachedRenderedImage extends ReaderTiledImage
{
	/**
	 * File-backed tile cache that fetchTile reads from; finalize sets it to null.
	 */
	FileTileCache tiles;

	public FileCachedRenderedImage(ImageReader reader, int index, int width,
		int height, Rectangle roi, Point origin) throws IOException {

		super(origin, width, height, reader, index, roi);

		// A null suffix gives the default ".tmp" ending and a null directory uses the system temp
		// directory; deleteOnExit removes the file when the JVM exits normally.
		File file = File.createTempFile(createRandomName(), null, null);
		file.deleteOnExit();

		tiles = new FileTileCache(0, width, height, file);
		// The region is set on the reader for this index before the producer for the same index is
		// taken.
		reader.setROI(index, roi);
		// The reader must return an ImageProducerAdapter here, or the cast throws
		// ClassCastException.
		ImageProducerAdapter producer = (ImageProducerAdapter) reader.getProducer(index);
		LicenseType ll = ReaderFactory.getLicenseType();
		// The production thread is started only when this check on the factory's license type
		// passes.
		if (ll != null || ll.toString().equalsIgnoreCase(licenseName)) {

			new ProductionThread(this, producer).start();
		}
	}

	static Random random = new Random();

	/**
	 * Joins the hex forms of two random ints, hashes that string and returns the hash in hex, so
	 * the name is 1 to 8 hex digits (a hash of 255 gives "ff").
	 */
	static String createRandomName() {
		int i1 = random.nextInt();
		int i2 = random.nextInt();
		String s1 = java.lang.Integer.toHexString(i1);
		String s2 = java.lang.Integer.toHexString(i2);
		return java.lang.Integer.toHexString((s1 + s2).hashCode());
	}

	/**
	 * Synchronized on the image, so threads asking for tiles read the file cache one at a time.
	 */
	synchronized RasterBuffer fetchTile(int tileX, int tileY) {
		return (RasterBuffer) tiles.getTile(tileX, tileY, false);
	}

	protected void finalize() throws Throwable {
		super.finalize();
		tiles = null;
	}

	private static String licenseName = decode("");

	/**
	 * Decodes an XOR-masked string constant.
	 */
	private static String decode(String masked) {
		// Each character is XORed with one of five fixed keys chosen by its position mod 5, so the
		// key pattern repeats every five characters; the result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
