package com.cytania.reader.tiff;

import java.awt.image.DataBufferByte;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes a CCITT strip (compression 2: modified Huffman, 3: T.4 1D or 2D, 4: T.6) into
 * rows of one bit per pixel, most significant bit first, 1 for black. The decoding is
 * that of javax.imageio's TIFF reader, handed a TIFF of the one strip.
 */
class TIFFFaxDecompressor {
	int compression;
	int fillOrder;
	int width;
	int rows;
	int t4Options;
	int t6Options;

	/**
	 * The T4 and T6 options stay 0 until set.
	 */
	TIFFFaxDecompressor(int compression, int fillOrder, int width, int rows) {
		this.compression = compression;
		this.fillOrder = fillOrder;
		this.width = width;
		this.rows = rows;
	}

	void setT4Options(int t4Options) {
		this.t4Options = t4Options;
	}

	void setT6Options(int t6Options) {
		this.t6Options = t6Options;
	}

	/**
	 * Decodes the rows of compressed into dest, row i from i * bytesPerRow.
	 */
	void decodeRaw(byte[] dest, byte[] compressed, int bytesPerRow) throws IOException {
		// {tag, type, value}; photometric interpretation 1 keeps the decoded bits as they are
		int[][] fields = { { 256, 4, width }, { 257, 4, rows }, { 258, 3, 1 }, { 259, 3, compression }, { 262, 3, 1 },
				{ 266, 3, fillOrder }, { 273, 4, 14 + 12 * 11 }, { 278, 4, rows }, { 279, 4, compressed.length },
				{ 292, 4, t4Options }, { 293, 4, t6Options } };
		// 8-byte header, 2-byte count, 12 bytes per field and a 4-byte next offset make 14 + 12 *
		// 11 = 146, where the strip begins. Changing the fields changes the StripOffsets value.
		// Tags stay ascending.
		ByteBuffer b = ByteBuffer.allocate(14 + 12 * fields.length + compressed.length);
		// 'MM' matches ByteBuffer's default big-endian order. 42 is the TIFF magic, and the
		// directory starts at 8.
		b.put((byte) 'M').put((byte) 'M').putShort((short) 42).putInt(8).putShort((short) fields.length);
		for (int i = 0; i < fields.length; i++) {
			// Every count is 1. A SHORT sits in the first two bytes of the value field, padded
			// with zeros.
			b.putShort((short) fields[i][0]).putShort((short) fields[i][1]).putInt(1);
			if (fields[i][1] == 3) {
				b.putShort((short) fields[i][2]).putShort((short) 0);
			} else {
				b.putInt(fields[i][2]);
			}
		}
		// A next offset of 0 means this is the only image.
		b.putInt(0).put(compressed);
		// Throws NoSuchElementException when no TIFF reader is installed.
		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		ImageInputStream in = null;
		try {
			in = ImageIO.createImageInputStream(new ByteArrayInputStream(b.array()));
			reader.setInput(in);
			Raster r = reader.read(0).getRaster();
			// The reader's row stride may differ from bytesPerRow. Each row copies the shorter of
			// the two, and rows past dest are dropped.
			int stride = ((MultiPixelPackedSampleModel) r.getSampleModel()).getScanlineStride();
			byte[] data = ((DataBufferByte) r.getDataBuffer()).getData();
			for (int y = 0; y < r.getHeight() && (y + 1) * bytesPerRow <= dest.length; y++) {
				System.arraycopy(data, y * stride, dest, y * bytesPerRow, Math.min(stride, bytesPerRow));
			}
		} finally {
			// The reader and the stream are both released even when decoding fails.
			reader.dispose();
			if (in != null) {
				in.close();
			}
		}
	}
}
