/*
 * Reads uncompressed image data straight from the input, one row from its strip or one whole tile
 * at a time, sizing each buffer from the bits per pixel.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class RawStripDecoder extends TiffImageBase {

	int[] rowBuffer = new int[8192];

	public RawStripDecoder(ImageInfo ii, RandomAccessInput in, ImageFileDirectory ifd, int bytesPerSample) {
		super(ii, in, ifd, bytesPerSample);
	}

	protected byte[] readRow(int row) throws IOException {
		int stripIndex = row / rowsPerStrip;
		if (row < 0 || stripIndex >= stripOffsets.length) {
			throw new IOException("Invalid row: " + row);
		}
		long rowBytes = ((long) imageWidth * bipp + 7) / 8;
		if (rowBytes < 0 || rowBytes > Integer.MAX_VALUE) {
			throw new IOException("Invalid row size");
		}
		byte[] b;
		b = new byte[(int) rowBytes];
		// Example: 16 rows per strip and row 35 give strip 2, row 3 within it; at 300 bytes per
		// row the read starts 900 bytes into that strip.
		long offset = (long) stripOffsets[stripIndex] + (row - stripIndex * rowsPerStrip) * rowBytes;
		in.seek(offset);
		in.readFully(b);
		return cropRow(b);
	}

	protected byte[] readTile(int tx, int ty) throws IOException {
		int index = getTileIndex(tx, ty);
		if (index >= tileOffsets.length) {
			throw new IOException("Invalid tile: " + index);
		}
		byte[] b = new byte[tileHeight * ((tileWidth * bipp + 7) / 8)];
		in.seek(tileOffsets[index]);
		in.readFully(b);
		return b;
	}
}
