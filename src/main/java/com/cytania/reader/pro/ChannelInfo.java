/*
 * Reads and writes integer samples in one of several byte buffers, each wrapped as a ByteArray.
 * getSample and setSample seek to sample i, then move the sample's bits through ByteArrayIO while
 * holding the object's lock, so one thread's seek and its read or write are not split by another
 * thread.
 */
package com.cytania.reader.pro;

import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

public class ChannelInfo {
	String name;
	ByteArray[] buffers;
	int bitsPerSample;
	int bytesPerSample;
	boolean bitPacked;

	public ChannelInfo(String name, byte[][] buffers, int bitsPerSample, boolean bitPacked) {
		this.name = name;
		this.bitPacked = bitPacked;
		this.bitsPerSample = bitsPerSample;
		// Rounds up to whole bytes, e.g. 12 bits gives 2 bytes.
		bytesPerSample = (bitsPerSample + 7) / 8;
		this.buffers = new ByteArray[buffers.length];
		for (int i = 0; i < buffers.length; i++) {
			this.buffers[i] = new ByteArray(buffers[i]);
		}
	}

	public synchronized int getSample(int i, int bufferIndex) {
		ByteArray buffer = buffers[bufferIndex];
		seek(i, buffer);
		return readSample(buffer);
	}

	public synchronized void setSample(int v, int i, int bufferIndex) {
		ByteArray buffer = buffers[bufferIndex];
		seek(i, buffer);
		writeSample(v, buffer);
	}

	protected void writeSample(int v, ByteArray buffer) {
		int bps = bitsPerSample;
		int[] shifts = new int[bytesPerSample];
		int[] bits = new int[bytesPerSample];
		// Splits v into chunks of at most 8 bits, least significant chunk first, each masked
		// through ByteArray.K_MASK for its width.
		for (int j = 0; j < shifts.length; j++) {
			int b = Math.min(8, bps);
			shifts[j] = v & ByteArray.K_MASK[b];
			bits[j] = b;
			v >>= 8;
			bps -= 8;
		}
		// Writes the chunks in reverse, most significant first, the same order readSample reads
		// them back.
		for (int j = 0; j < shifts.length; j++) {
			int k = shifts.length - 1 - j;
			ByteArrayIO.write(buffer, shifts[k], bits[k]);
		}
	}

	protected int readSample(ByteArray buffer) {
		int r = 0;
		for (int bps = bitsPerSample; bps > 0; ) {
			int b = Math.min(bps, 8);
			// Reads at most 8 bits per step, the most significant chunk first.
			r = (r << b) | (ByteArrayIO.read(buffer, b) & 0xFF);
			bps -= b;
		}
		return r;
	}

	protected void seek(int i, ByteArray buffer) {
		int pos = 0, bitPos = 0;
		if (bitPacked) {
			// Packed samples start at bit i * bitsPerSample, split into a byte position and a bit
			// offset; e.g. i = 3 at 12 bits is bit 36, so byte 4, bit 4.
			bitPos = i * bitsPerSample;
			pos = bitPos / 8;
			bitPos %= 8;
			if (TileProcessor.toggle) {
				pos = i * bytesPerSample;
			}
		}
		else {
			pos = i * bytesPerSample;
		}
		ByteArrayIO.seek(buffer, pos, bitPos);
	}
}
