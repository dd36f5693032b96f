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
		long offset = (long) stripOffsets[stripIndex] + (row - stripIndex * rowsPerStrip) * rowBytes;
		in.seek(offset);
		in.readFully(b);
		if (roi != null) {
			byte[] r = new byte[(roi.width * bipp + 7) / 8];
			if (bipp % 8 == 0) {
				System.arraycopy(b, roi.x * bipp / 8, r, 0, r.length);
			}
			// pixels of less than a byte: copy the region's bits to the start of the row
			for (int i = 0; bipp % 8 != 0 && i < roi.width * bipp; i++) {
				int s = roi.x * bipp + i;
				if ((b[s >> 3] & (0x80 >> (s & 7))) != 0) {
					r[i >> 3] |= 0x80 >> (i & 7);
				}
			}
			return r;
		}
		return b;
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
