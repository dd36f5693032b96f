/*
 * Color lookup tables whose entries are held as interleaved or planar shorts, interleaved or
 * planar bytes, one byte row per channel, or packed ARGB ints. channelIndices gives, for red,
 * green, blue and alpha, the channel's position inside an entry or its plane, and callers read
 * channels through the getters and a packed color through getRGB. ColorTableByte,
 * PlanarColorTableByte and ColorTableByte3 precompute getRGB into rgbCache in their constructors.
 * createColorModel wraps the table in a TableColorModel, while getColorModel copies 8- or 16-bit
 * channels into an IndexColorModel.
 */
package com.cytania.reader.pro;

import com.cytania.java.ColorModel;
import com.cytania.java.IndexColorModel;

public abstract class ColorTable {
	int bits;
	/**
	 * Set by each subclass: it counts shorts in the short tables, ints in ColorTableInt, bytes in
	 * PlanarColorTableByte, and entries in ColorTableByte and ColorTableByte3.
	 */
	int tableLength;
	int samplesPerPixel;
	int[] channelIndices;

	/**
	 * 
	 * @param bits
	 *            bits per sample
	 * @param channelIndices
	 *            position of each channel within a pixel
	 * 
	 */
	public ColorTable(int bits, int[] channelIndices) {
		this.bits = bits;
		// Sample count comes from the number of indices; ColorTableByte3 later replaces it with
		// its row count.
		samplesPerPixel = channelIndices.length;
		this.channelIndices = channelIndices;
	}

	public abstract int getRed(int i);
	public abstract int getGreen(int i);
	public abstract int getBlue(int i);
	public abstract int getAlpha(int i);

	public abstract int getBitsPerSample();
	public int getSamplesPerPixel() {
		return samplesPerPixel;
	}
	public abstract int getRGB(int i);

	/**
	 * Gets unscaled length of color table.
	 */
	public abstract int getDataSize();

	
	/**
	 * Creates a ColorModel backed by this table.
	 */
	public ColorModel createColorModel() {
		ColorModel def = ColorModel.getRGBdefault();
		return new TableColorModel(def, this);
	}

	public IndexColorModel getColorModel() {
		int bitsPerSample = getBitsPerSample();
		// Entry count is the unscaled data size over samples per pixel, e.g. 768 bytes with 3
		// samples gives 256 entries.
		int n = getDataSize() / samplesPerPixel;
		byte[] r = new byte[n], g = new byte[n], b = new byte[n];
		// 8-bit channels are copied as is and 16-bit channels keep only their high byte, e.g.
		// 0xABCD becomes 0xAB; any other depth leaves all three arrays zero.
		if (bitsPerSample == 8) {
			for (int i = 0; i < n; i++) {
				r[i] = (byte) getRed(i);
				g[i] = (byte) getGreen(i);
				b[i] = (byte) getBlue(i);
			}
		}
		else if (bitsPerSample == 16) {
			for (int i = 0; i < n; i++) {
				r[i] = (byte) ((getRed(i) >> 8) & 255);
				g[i] = (byte) ((getGreen(i) >> 8) & 255);
				b[i] = (byte) ((getBlue(i) >> 8) & 255);
			}
		}
		return new IndexColorModel(bits, r, g, b);
	}

	public int getTableLength() {
		return tableLength;
	}
	
	/**
	 * Builds the default channel order 0 to n-1 for 1 to 4 samples, and throws
	 * IllegalArgumentException for any other count; for one sample the array is {0}, since new
	 * int[1] is zero-filled.
	 */
	static int[] identityIndices(int samplesPerPixel){
		switch (samplesPerPixel) {
			case 1: return new int[1];
			case 2: return new int[]{0,1};
			case 3: return new int[]{0,1,2};
			case 4: return new int[]{0,1,2,3};
			default: throw new IllegalArgumentException(String.valueOf(samplesPerPixel));
		}
	}

	public static class ColorTableShort extends ColorTable {

		short[] data;

		public ColorTableShort(int bits, short[] data, int samplesPerPixel) {
			this(bits, data, identityIndices(samplesPerPixel));
		}

		public ColorTableShort(int bits, short[] data, int[] channelIndices) {
			super(bits, channelIndices);
			this.data = data;
			this.tableLength = data.length;
		}

		public int getRed(int idx) {
			// The channel offset is added to idx directly, so idx addresses the short array rather
			// than counting entries.
			return data[idx+channelIndices[0]] & 0xFFFF;
		}

		public int getGreen(int idx) {
			return data[idx+channelIndices[1]] & 0xFFFF;
		}

		public int getBlue(int idx) {
			return data[idx+channelIndices[2]] & 0xFFFF;
		}

		public int getAlpha(int idx) {
			if (channelIndices.length < 4){
				return 0xFF;
			}
			return data[idx+channelIndices[3]] & 0xFFFF;
		}

		public int getBitsPerSample() {
			return 16;
		}

		public int getRGB(int idx) {
			// Packs the high byte of each 16-bit channel into an opaque ARGB int, e.g. red 0x1234
			// contributes 0x12 << 16.
			return 0xFF000000 | (getRed(idx) >> 8 << 16) | (getGreen(idx) >> 8 << 8) | getBlue(idx) >> 8;
		}

		public int getDataSize() {
			return data.length;
		}
	}

	public static class PlanarColorTableShort extends ColorTable {

		short[] data;
		int planeSize, alphaOffset;

		public PlanarColorTableShort(int bits, short[] data, int samplesPerPixel) {
			this(bits, data, identityIndices(samplesPerPixel));
		}

		public PlanarColorTableShort(int bits, short[] data, int[] channelIndices) {
			super(bits, channelIndices);
			this.data = data;
			this.tableLength = data.length;
			// Each channel fills one contiguous plane of tableLength / samplesPerPixel shorts,
			// e.g. 768 shorts with 3 samples gives planes of 256.
			planeSize = tableLength / samplesPerPixel;
			alphaOffset = tableLength / samplesPerPixel * 2;
		}

		public int getRed(int idx) {
			// Plane n starts at channelIndices[n] * planeSize, so idx is an entry number inside a
			// plane.
			return data[idx + (channelIndices[0]*planeSize)] & 0xFFFF;
		}

		public int getGreen(int idx) {
			return data[idx + (channelIndices[1]*planeSize)] & 0xFFFF;
		}

		public int getBlue(int idx) {
			return data[idx + (channelIndices[2]*planeSize)] & 0xFFFF;
		}

		public int getAlpha(int idx) {
			if (channelIndices.length <4) {
				return 0xFFFF;
			}
			return data[idx + (channelIndices[3]*planeSize)] & 0xFFFF;
		}

		public int getBitsPerSample() {
			return 16;
		}

		public int getRGB(int idx) {
			return 0xFF000000 | (getRed(idx) >> 8 << 16) | (getGreen(idx) >> 8 << 8) | getBlue(idx) >> 8;
		}

		public int getDataSize() {
			return data.length;
		}
	}

	public static class ColorTableByte extends ColorTable {

		byte[] data;
		int[] rgbCache;

		public ColorTableByte(int bits, byte[] data, int samplesPerPixel) {
			this(bits, data, identityIndices(samplesPerPixel));
		}


		public ColorTableByte(int bits, byte[] data, int[] channelIndices) {
			super(bits, channelIndices);
			this.data = data;
			// Entries are interleaved with samplesPerPixel bytes each, so tableLength counts
			// entries, e.g. 1024 bytes at 4 samples gives 256.
			this.tableLength = data.length / samplesPerPixel;
			rgbCache = new int[tableLength];
			// Computes each opaque ARGB value once so getRGB is a single array read; computeRgb
			// goes through the getters, so data and channelIndices must be set before this loop.
			for (int i = 0; i < rgbCache.length; i++) {
				rgbCache[i] = computeRgb(i);
			}
		}

		public int getRed(int idx) {
			// Entry idx starts at idx * samplesPerPixel, and the channel index picks the byte
			// inside that entry.
			return data[idx * samplesPerPixel + channelIndices[0]] & 0xFF;
		}

		public int getGreen(int idx) {
			return data[idx * samplesPerPixel + channelIndices[1]] & 0xFF;
		}

		public int getBlue(int idx) {
			return data[idx * samplesPerPixel + channelIndices[2]] & 0xFF;
		}

		public int getAlpha(int idx) {
			if (channelIndices.length < 4) {
				return 0xFF;
			}
			return data[idx * samplesPerPixel + channelIndices[3]] & 0xFF;
		}

		public int getBitsPerSample() {
			return 8;
		}

		public int getRGB(int idx) {
			return rgbCache[idx];
		}

		public int getDataSize() {
			return data.length;
		}

		private int computeRgb(int idx) {
			return 0xFF000000 | (getRed(idx) << 16) | (getGreen(idx) << 8) | getBlue(idx);
		}
	}

	
	public static class PlanarColorTableByte extends ColorTable {
		byte[] data;
		int planeSize;
		int[] rgbCache;
		public PlanarColorTableByte(int bits, byte[] data, int samplesPerPixel) {
			this(bits, data, identityIndices(samplesPerPixel));
		}

		public PlanarColorTableByte(int bits, byte[] data, int[] channelIndices) {
			super(bits, channelIndices);
			this.data = data;
			this.tableLength = data.length;
			// The cache has one color per plane position, e.g. 768 bytes over 3 samples gives 256
			// cached colors.
			planeSize = tableLength / samplesPerPixel;
			rgbCache = new int[planeSize];
			for (int i = 0; i < rgbCache.length; i++) {
				rgbCache[i] = computeRgb(i);
			}
		}

		public int getRed(int idx) {
			return data[idx + (channelIndices[0]*planeSize)] & 0xFF;
		}

		public int getGreen(int idx) {
			return data[idx + (channelIndices[1]*planeSize)] & 0xFF;
		}

		public int getBlue(int idx) {
			return data[idx + (channelIndices[2]*planeSize)] & 0xFF;
		}

		public int getAlpha(int idx) {
			if (channelIndices.length <4) {
				return 0xFF;
			}
			return data[idx + (channelIndices[3]*planeSize)] & 0xFF;
		}

		public int getBitsPerSample() {
			return 8;
		}

		public int getRGB(int idx) {
			return rgbCache[idx];
		}

		public int getDataSize() {
			return data.length;
		}

		private int computeRgb(int idx) {
			return 0xFF000000 | (getRed(idx) << 16) | (getGreen(idx) << 8) | getBlue(idx);
		}
	}

	
	public static class ColorTableByte3 extends ColorTable {

		byte[][] rows;
		int[] rgbCache;

		public ColorTableByte3(int bits, byte[][] data, int samplesPerPixel) {
			this(bits, data, identityIndices(samplesPerPixel));
		}

		public ColorTableByte3(int bits, byte[][] data, int[] channelIndices) {
			super(bits, channelIndices);
			rows = data;
			// Each row of data is one channel, so the row count replaces the sample count taken
			// from channelIndices, and the first row's length sets the entry count.
			this.samplesPerPixel = data.length;
			this.tableLength = data[0].length;
			rgbCache = new int[tableLength];
			for (int i = 0; i < rgbCache.length; i++) {
				rgbCache[i] = computeRgb(i);
			}
		}

		public int getRed(int idx) {
			return rows[channelIndices[0]][idx] & 0xFF;
		}

		public int getGreen(int idx) {
			return rows[channelIndices[1]][idx] & 0xFF;
		}

		public int getBlue(int idx) {
			return rows[channelIndices[2]][idx] & 0xFF;
		}

		public int getAlpha(int idx) {
			if (channelIndices.length < 4) {
				return 0xFF;
			}
			return rows[channelIndices[3]][idx] & 0xFF;
		}

		public int getBitsPerSample() {
			return 8;
		}

		public int getRGB(int idx) {
			return rgbCache[idx];
		}

		public int getDataSize() {
			// Counts the bytes across all rows, e.g. 3 rows of 256 give 768.
			return rows.length * tableLength;
		}

		private int computeRgb(int idx) {
			return 0xFF000000 | (getRed(idx) << 16) | (getGreen(idx) << 8) | getBlue(idx);
		}
	}

	public static class ColorTableInt extends ColorTable {

		int[] rgb;
		byte[] bytes;

		
		public ColorTableInt(int bits, int[] data, int samplesPerPixel) {
			this(bits, data, identityIndices(samplesPerPixel));
		}

		public ColorTableInt(int bits, int[] data, int[] channelIndices) {
			super(bits, channelIndices);
			this.rgb = data;
			this.tableLength = data.length;

			// Unpacks each ARGB int into samplesPerPixel bytes so the getters can read them the
			// same way ColorTableByte does.
			bytes = new byte[rgb.length * samplesPerPixel];
			for (int i = 0; i < rgb.length; i++) {
				int sample = rgb[i];
				for (int j = 0; j < samplesPerPixel; j++) {
					// Bytes 0 to 3 hold red, green, blue and alpha of the ARGB entry. For example,
					// 0x00112233 with 3 samples gives 0x11, 0x22, 0x33.
					bytes[i * samplesPerPixel + j] = (byte) ((sample >> (8 * ((2 - j) & 3))) & 0xFF);
				}
			}
		}

		public int getRed(int idx) {
			return bytes[idx * samplesPerPixel + channelIndices[0]] & 0xFF;
		}

		public int getGreen(int idx) {
			return bytes[idx * samplesPerPixel + channelIndices[1]] & 0xFF;
		}

		public int getBlue(int idx) {
			return bytes[idx * samplesPerPixel + channelIndices[2]] & 0xFF;
		}

		public int getAlpha(int idx) {
			if (channelIndices.length < 4){
				return 0xFF;
			}
			return bytes[idx * samplesPerPixel + channelIndices[3]] & 0xFF;
		}

		public int getBitsPerSample() {
			return 8;
		}

		public int getRGB(int idx) {
			// Returns the int as given, without forcing opaque alpha as the other tables' getRGB
			// does.
			return rgb[idx];
		}

		public int getDataSize() {
			return rgb.length;
		}
	}
}
