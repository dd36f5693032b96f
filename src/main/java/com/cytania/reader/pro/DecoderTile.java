/*
 * Reads whole pixels from bit-packed tile buffers: getPixel seeks to pixel i in the chosen buffer,
 * then reads one value per channel, each sampleSizes[j] bits wide, in channel order.
 */
package com.cytania.reader.pro;

import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

public class DecoderTile implements DecoderTileI {
	ByteArray[] buffers;
	int[] sampleSizes; // bps for each channel
	int bitsPerSample;
	int tileWidth;
	int bufferCount;

	public DecoderTile(byte[][] buffers, int[] sampleSizes, int bitsPerSample, int tileWidth) {
		this.buffers = new ByteArray[buffers.length];
		for (int i = 0; i < buffers.length; i++) {
			this.buffers[i] = new ByteArray(buffers[i]);
		}

		this.sampleSizes = sampleSizes;
		this.bitsPerSample = bitsPerSample;
		this.tileWidth = tileWidth;
		bufferCount = buffers.length;
	}

	public int[] getPixel(int i, int bufferIndex, int[] dst) {
		// A null or wrongly sized dst is replaced by a new array, so callers must use the returned
		// array.
		if (dst == null || (dst.length != sampleSizes.length)) {
			dst = new int[sampleSizes.length];
		}
		ByteArray buffer = buffers[bufferIndex];
		seek(i, buffer);
		for (int j = 0; j < sampleSizes.length; j++) {
			dst[j] = ByteArrayIO.read(buffer, sampleSizes[j]);
		}
		return dst;
	}

	protected void seek(int pos, ByteArray buffer) {
		int bytePos = 0, bitPos = 0;
		// Pixel pos starts at bit pos * bitsPerSample, e.g. pixel 5 at 24 bits is bit 120, so byte
		// 15, bit 0.
		bitPos = pos * bitsPerSample;
		bytePos = bitPos / 8;
		bitPos %= 8;
		ByteArrayIO.seek(buffer, bytePos, bitPos);
	}
}
