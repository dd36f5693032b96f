package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * Base of the producers of a TIFF image: holds the layout from the directory (strips or
 * tiles, bits per pixel) and the converter of its samples, reads the image row by row
 * ({@link #readRow(int)}) or tile by tile ({@link #readTile(int, int)}) and sends the
 * converted rows to the consumers. A row that <code>readRow</code> returns, and that
 * <code>sendRows</code> takes, covers the region of interest when one is set.
 */
abstract class TiffImageBase extends ImageProducerAdapter {
	RandomAccessInput in;
	ImageFileDirectory ifd;
	int imageWidth;
	int imageHeight;
	/**
	 * bits per pixel
	 */
	int bipp;
	int rowsPerStrip;
	int tileWidth;
	int tileHeight;
	boolean tiled;
	int[] stripOffsets;
	int[] stripByteCounts;
	int[] tileOffsets;
	int[] tileByteCounts;
	PixelConverter converter;
	/**
	 * the samples per pixel when each lies in a plane of its own (planar configuration 2),
	 * else 1
	 */
	int planes = 1;
	/**
	 * the last row converted to ARGB
	 */
	int[] rgbLine;

	/**
	 * @param channel channel to read, -1 for all, 120 for the CMYK samples as stored
	 */
	TiffImageBase(ImageInfo info, RandomAccessInput in, ImageFileDirectory ifd, int channel) {
		super(info);
		this.in = in;
		this.ifd = ifd;
		channelToRead = channel;
		IFDGetter get = ifd.get;
		// Set before any read, so multi-byte samples come in the directory's byte order rather
		// than whatever order the input was left in.
		in.setByteOrder(ifd.getByteOrder());
		imageWidth = get.imageWidth();
		imageHeight = get.imageHeight();
		// Bits per pixel is the sum over the samples; for example, RGB at 8, 8, 8 gives 24.
		int[] bps = get.bitsPerSample();
		for (int i = 0; i < bps.length; i++) {
			bipp += bps[i];
		}
		rowsPerStrip = get.rowsPerStrip();
		tileWidth = get.tileWidth();
		tileHeight = get.tileLength();
		// The image is read as tiles only when both tile sizes are positive and tile offsets
		// exist; otherwise it is read as strips.
		tiled = tileWidth > 0 && tileHeight > 0 && get.tileOffsets() != null;
		stripOffsets = get.stripOffsets();
		stripByteCounts = get.stripByteCounts();
		tileOffsets = get.tileOffsets();
		tileByteCounts = get.tileByteCounts();
		if (get.planarConfiguration() == 2) {
			planes = get.samplesPerPixel();
		}
		// Absent strip tables become empty arrays, so these fields are never null.
		if (stripOffsets == null) {
			stripOffsets = new int[0];
		}
		if (stripByteCounts == null) {
			stripByteCounts = new int[0];
		}
		int[] extra = get.extraSamples();
		// bitsPerSample must hold at least one value, since both branches read bps[0]. Only the
		// first extra sample reaches the converter.
		if (extra.length > 0) {
			converter = PixelConverterFactory.createPixelConverter(get.photometricInterpretation().value,
					get.samplesPerPixel(), bipp, bps[0], extra[0], ifd.getByteOrder());
		} else {
			converter = PixelConverterFactory.createPixelConverter(get.photometricInterpretation(),
					get.samplesPerPixel(), bipp, bps[0], get.colorMap(), ifd.getByteOrder());
		}
		// Reading all channels converts to ARGB; reading one channel sends bytes in the getGCM
		// model.
		sourceColorModel = channel == -1 ? ColorModel.getRGBdefault() : getGCM();
	}

	public int getWidth() {
		return imageWidth;
	}

	public int getHeight() {
		return imageHeight;
	}

	public ColorModel getSourceColorModel() {
		return sourceColorModel;
	}

	/**
	 * Tiles are counted row by row, and a partial tile counts as a whole one. For example, width
	 * 1000 with tile width 256 gives 4 tiles across, so (tx 1, ty 2) is index 9.
	 */
	int getTileIndex(int tx, int ty) {
		return ty * ((imageWidth + tileWidth - 1) / tileWidth) + tx;
	}

	/**
	 * @return the bytes of the row, the part in the region of interest when one is set
	 */
	protected byte[] readRow(int row) throws IOException {
		throw new IOException("Rows are not read by " + getClass().getName());
	}

	/**
	 * @return the part of the row in the region of interest, the row without one
	 */
	byte[] cropRow(byte[] b) {
		if (roi == null) {
			return b;
		}
		// The row is rounded up to whole bytes. For example, a width of 10 at 1 bit takes 2 bytes;
		// at 24 bits with roi.x 3, the copy starts at byte 9.
		byte[] r = new byte[(roi.width * bipp + 7) / 8];
		if (bipp % 8 == 0) {
			System.arraycopy(b, roi.x * bipp / 8, r, 0, r.length);
		}
		// pixels of less than a byte: copy the region's bits to the start of the row
		for (int i = 0; bipp % 8 != 0 && i < roi.width * bipp; i++) {
			// Bits are numbered from the most significant bit of each byte, as 0x80 >> (s & 7)
			// reads them.
			int s = roi.x * bipp + i;
			if ((b[s >> 3] & (0x80 >> (s & 7))) != 0) {
				r[i >> 3] |= 0x80 >> (i & 7);
			}
		}
		return r;
	}

	/**
	 * @return the bytes of the tile, rows padded to whole bytes
	 */
	protected byte[] readTile(int tx, int ty) throws IOException {
		throw new IOException("Tiles are not read by " + getClass().getName());
	}

	protected void loadImage() throws IOException {
		// Fails before any pixel is sent when no converter matches the layout.
		if (converter == null) {
			throw new IOException("Unsupported TIFF pixel layout");
		}
		// Tiled comes first; planar tiles are handled in readTilePlanes.
		if (tiled) {
			loadTiled();
		} else if (planes > 1) {
			loadPlanar();
		} else {
			loadStripped();
		}
	}

	/**
	 * Reads the rows of the region of interest (all rows without one) with readRow.
	 */
	protected void loadStripped() throws IOException {
		int y0 = roi == null ? 0 : roi.y;
		// The region's bottom is clipped to the image height; its top is not clamped.
		int y1 = roi == null ? imageHeight : Math.min(imageHeight, roi.y + roi.height);
		int w = roi == null ? imageWidth : roi.width;
		for (int y = y0; y < y1; y++) {
			sendRow(readRow(y), 0, y, w, roi == null ? 0 : roi.x);
		}
	}

	void loadTiled() throws IOException {
		// Tile rows are padded to whole bytes. For example, tile width 256 gives 32 bytes at 1 bit
		// and 768 bytes at 24 bits.
		int stride = (tileWidth * bipp + 7) / 8;
		for (int ty = 0; ty * tileHeight < imageHeight; ty++) {
			for (int tx = 0; tx * tileWidth < imageWidth; tx++) {
				int x = tx * tileWidth;
				// The last column of tiles may reach past the image; only the part inside is sent.
				int w = Math.min(tileWidth, imageWidth - x);
				// Tiles that don't meet the region are neither read nor sent. Tile rows below the
				// image bottom are skipped by the loop below.
				if (roi != null && (x >= roi.x + roi.width || x + w <= roi.x || ty * tileHeight >= roi.y + roi.height
						|| (ty + 1) * tileHeight <= roi.y)) {
					continue;
				}
				byte[] tile = readTilePlanes(tx, ty);
				for (int j = 0; j < tileHeight && ty * tileHeight + j < imageHeight; j++) {
					byte[] row = new byte[stride];
					// A tile with less data than full rows leaves the rest of the row zero.
					System.arraycopy(tile, j * stride, row, 0, Math.min(stride, tile.length - j * stride));
					sendRow(row, 0, ty * tileHeight + j, w, x);
				}
			}
		}
	}

	/**
	 * Reads the planes of planar data as images of one sample: the strips of plane p
	 * follow those of plane p - 1, so its rows are counted on from theirs. Sends the rows
	 * of the samples interleaved.
	 */
	void loadPlanar() throws IOException {
		int y0 = roi == null ? 0 : roi.y;
		int y1 = roi == null ? imageHeight : Math.min(imageHeight, roi.y + roi.height);
		int w = roi == null ? imageWidth : roi.width;
		// Rows per plane are rounded up to whole strips. For example, height 100 with 16 rows per
		// strip gives 7 strips, or 112 rows, so row 0 of plane 1 is read as row 112.
		int planeRows = (imageHeight + rowsPerStrip - 1) / rowsPerStrip * rowsPerStrip;
		// All rows of every plane are kept until they are interleaved.
		byte[][][] rows = new byte[Math.max(0, y1 - y0)][planes][];
		int pixelBits = bipp;
		// readRow sizes rows from bipp, so it must see the bits of one sample. The finally block
		// restores bipp even when a read fails.
		bipp /= planes;
		try {
			for (int p = 0; p < planes; p++) {
				for (int y = y0; y < y1; y++) {
					rows[y - y0][p] = readRow(p * planeRows + y);
				}
			}
		} finally {
			bipp = pixelBits;
		}
		// Interleave runs after bipp is restored, because it divides by planes itself.
		for (int y = y0; y < y1; y++) {
			sendRow(interleave(rows[y - y0], w), 0, y, w, roi == null ? 0 : roi.x);
		}
	}

	/**
	 * @return the tile, its samples interleaved when they lie in planes (the tiles of plane
	 *         p follow those of plane p - 1)
	 */
	byte[] readTilePlanes(int tx, int ty) throws IOException {
		if (planes == 1) {
			return readTile(tx, ty);
		}
		byte[][] plane = new byte[planes][];
		int pixelBits = bipp;
		bipp /= planes;
		try {
			for (int p = 0; p < planes; p++) {
				// The tiles of plane p start after p times the tiles down. For example, height 600
				// with tile height 256 gives 3 tiles down, so plane 1 at ty 0 is read as ty 3.
				plane[p] = readTile(tx, p * ((imageHeight + tileHeight - 1) / tileHeight) + ty);
			}
		} finally {
			bipp = pixelBits;
		}
		// Also after the restore: interleave takes bipp as the whole pixel.
		return interleave(plane, tileWidth * tileHeight);
	}

	/**
	 * @return n pixels of whole-byte samples, one from each plane
	 */
	byte[] interleave(byte[][] plane, int n) {
		// Samples must be whole bytes. For example, bipp 48 over 3 planes gives 2 bytes per
		// sample.
		int sampleBytes = bipp / planes / 8;
		byte[] b = new byte[n * planes * sampleBytes];
		for (int i = 0; i < n; i++) {
			for (int p = 0; p < planes; p++) {
				System.arraycopy(plane[p], i * sampleBytes, b, (i * planes + p) * sampleBytes, sampleBytes);
			}
		}
		return b;
	}

	/**
	 * Converts <code>w</code> pixels of the row from <code>off</code> and sends them at
	 * (x, y) of the image.
	 */
	void sendRow(byte[] row, int off, int y, int w, int x) {
		if (channelToRead == -1) {
			int[] px = new int[w];
			converter.convert(px, off, row, w);
			// Keeps only the most recent converted row.
			rgbLine = px;
			setPixels(x, y, w, 1, sourceColorModel, px, 0, w);
		} else if (channelToRead == 120) {
			// the four CMYK samples of 8 bits as stored, packed K, C, M, Y
			int[] px = new int[w];
			// Each pixel must hold at least 4 bytes, since it is stepped by bipp / 8 and indexed
			// up to o + 3.
			for (int i = 0, o = off; i < w; i++, o += bipp / 8) {
				px[i] = (row[o + 3] & 0xff) << 24 | (row[o] & 0xff) << 16 | (row[o + 1] & 0xff) << 8 | row[o + 2] & 0xff;
			}
			setPixels(x, y, w, 1, ColorModel.getRGBdefault(), px, 0, w);
		} else {
			byte[] b = new byte[w];
			converter.getChannel(b, off, row, w, channelToRead);
			setPixels(x, y, w, 1, sourceColorModel, b, 0, w);
		}
	}

	/**
	 * Sends ARGB rows; with a region of interest set they cover its width.
	 */
	void sendRows(int[] px, int y, int w, int h) {
		setPixels(roi == null ? 0 : roi.x, y, w, h, ColorModel.getRGBdefault(), px, 0, w);
	}

	/**
	 * Sends rows of one byte per pixel in the converter's colour model, or of the
	 * channel read; with a region of interest set they cover its width.
	 */
	void sendRows(byte[] px, int y, int w, int h) {
		setPixels(roi == null ? 0 : roi.x, y, w, h, channelToRead == -1 ? converter.getColorModel() : getGCM(), px, 0, w);
	}
}
