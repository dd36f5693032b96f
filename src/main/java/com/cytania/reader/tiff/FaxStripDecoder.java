/*
 * Decodes fax-compressed strips with TIFFFaxDecompressor and hands each decoded strip to the image
 * base row by row. loadImage picks the strips, decodeStrip sizes the buffer, reads the compressed
 * bytes, applies T4 options for compression 3 or T6 options for 4, and sends the rows.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class FaxStripDecoder extends TiffImageBase {

	int compression;
	int fillOrder;
	int t4Options;
	int t6Options;

	/**
	 * uncompressed image width in bits
	 */
	int bitsPerLine;

	int stripCount;
	/**
	 * bytes per uncompressed row
	 */
	int bytesPerRow;

	TIFFFaxDecompressor faxDecompressor;

	public FaxStripDecoder(ImageInfo ii, RandomAccessInput in, ImageFileDirectory ifd, int bytesPerSample) {
		super(ii, in, ifd, bytesPerSample);

		fillOrder = ifd.get.fillOrder().value;
		compression = ifd.get.compression().value;

		int rps = Math.max(1, ifd.get.rowsPerStrip());
		// Rows per strip is kept at least 1 so the ceiling division is defined; example: height
		// 100 with 30 rows per strip gives 4 strips.
		stripCount = (ifd.get.imageHeight() + rps - 1) / rps;
	}

	@Override
	protected void loadImage() throws IOException {
		if (roi == null) {
			for (int i = 0; i < stripOffsets.length; i++) {
				decodeStrip(i);
			}
		} else {
			// Decoding always starts at strip 0; example: region y 50, height 20, 30 rows per
			// strip gives 3, so strips 0 to 2 are decoded.
			int stripIndex = 0;
			// number of strips needed to reach the bottom of the region
			int si2 = Math.min((roi.y + roi.height + rowsPerStrip - 1) / rowsPerStrip,
					Math.min(stripCount, stripOffsets.length));
			while (stripIndex < si2) {
				decodeStrip(stripIndex);
				stripIndex++;
			}
		}

	}

	void decodeStrip(int stripIndex) throws IOException {
		byte[] b;
		if (stripIndex < 0 || stripIndex >= stripOffsets.length || stripIndex >= stripByteCounts.length) {
			throw new IOException("Invalid strip index: " + stripIndex);
		}
		// Only the last strip can be short: with height 100 and 30 rows per strip it holds 100 - 3
		// * 30 = 10 rows.
		int rps = (stripIndex != stripOffsets.length - 1) ? rowsPerStrip
				: imageHeight - (stripOffsets.length - 1) * rowsPerStrip;
		if (rps < 0) {
			throw new IOException("Invalid rows per strip: " + rps);
		}
		int bitsPerLine = 0;

		for (int index : ifd.get.bitsPerSample()) {
			bitsPerLine += index;
		}

		// Long arithmetic rejects sizes that would overflow int; rows pad to whole bytes, so width
		// 1728 at 1 bit gives 216 bytes.
		long rowBytes = ((long) imageWidth * bitsPerLine + 7) / 8;
		long stripBytes = rowBytes * rps;
		if (rowBytes < 0 || rowBytes * 8 > Integer.MAX_VALUE || stripBytes < 0 || stripBytes > Integer.MAX_VALUE) {
			throw new IOException("Invalid strip size");
		}
		bytesPerRow = (int) rowBytes;
		this.bitsPerLine = bytesPerRow * 8;
		b = new byte[(int) stripBytes];

		int index = stripOffsets[stripIndex];
		in.seek(index);

		int stripLength = stripByteCounts[stripIndex];

		// A zero or negative byte count sends no rows for this strip.
		if (stripLength > 0) {
			byte[] input = readStrip(stripLength);
			// A new decompressor per strip, sized to its row count; options missing from the
			// directory are passed as 0.
			faxDecompressor = new TIFFFaxDecompressor(compression, fillOrder, imageWidth, rps);
			if (compression == 0x03) {
				T4Options t4 = ifd.get.t4Options();
				t4Options = t4 != null ? t4.value : 0;
				faxDecompressor.setT4Options(t4Options);
			} else if (compression == 0x4) {
				T6Options t6 = ifd.get.t6Options();
				t6Options = t6 != null ? t6.value : 0;
				faxDecompressor.setT6Options(t6Options);
			}
			faxDecompressor.decodeRaw(b, input, bytesPerRow);
			// the decoded bits are the samples (1 = black for photometric interpretation 0),
			// whole rows: setPixels keeps the part in the region of interest
			sendStrip(0, stripIndex * rowsPerStrip, rps, b);
		}
	}

	private byte[] readStrip(int length) throws IOException {
		// Reading in chunks of at most 64 KiB lets memory grow with the bytes actually read rather
		// than the declared count.
		int chunkSize = Math.min(length, 65536);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	protected void sendStrip(int x, int y, int rps, byte[] b) {
		doSend(b, x, y, imageWidth, rps);
	}

	protected void doSend(byte[] b, int x, int y, int width, int rps) {
		for (int i = 0; i < rps; i++) {
			int bi = i * bytesPerRow + x / 8;

			try {
				sendRow(b, bi, y + i, width, x);
			} catch (ArrayIndexOutOfBoundsException aioe) {
				aioe.printStackTrace();
				break;
			}
		}
	}

}
