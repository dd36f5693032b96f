/*
 * Palette-based color model in which a pixel value is an index into per-channel byte arrays. Each
 * constructor also precomputes a packed ARGB table, so getRGB is a single lookup. Channel bytes
 * are masked with 0xFF so they read as 0..255 rather than as signed values. The palette
 * constructor first splits an interleaved byte array through readPalette and then builds the table
 * from the split channels.
 */
package com.cytania.java;

public class IndexColorModel extends ColorModel {

	private int pixelSize;

	private int[] rgbTable;

	private byte[] reds;

	private byte[] greens;

	private byte[] blues;

	private byte[] alphas;

	public IndexColorModel(int pixelSize, byte[] reds, byte[] greens, byte[] blues) {
		this.reds = reds;
		this.greens = greens;
		this.blues = blues;
		this.pixelSize = pixelSize;
		// The table length follows reds. If greens or blues is shorter, the loop throws
		// ArrayIndexOutOfBoundsException.
		rgbTable = new int[reds.length];
		for (int i = 0; i < rgbTable.length; i++) {
			// Without alphas every entry is opaque, which matches getAlpha returning 0xFF while
			// alphas is null.
			rgbTable[i] = (0xFF << 24) | ((reds[i] & 0xFF) << 16) | ((greens[i] & 0xFF) << 8) | (blues[i] & 0xFF);
		}
	}

	public IndexColorModel(int pixelSize, byte[] reds, byte[] greens, byte[] blues, byte[] alphas) {
		this.reds = reds;
		this.greens = greens;
		this.blues = blues;
		this.alphas = alphas;
		this.pixelSize = pixelSize;
		rgbTable = new int[reds.length];
		for (int i = 0; i < rgbTable.length; i++) {
			rgbTable[i] = ((alphas[i] & 0xFF) << 24) | ((reds[i] & 0xFF) << 16) | ((greens[i] & 0xFF) << 8)
					| (blues[i] & 0xFF);
		}
	}

	public IndexColorModel(int pixelSize, byte[] palette, int width, int[] map) {
		// Entries are width bytes apart, so a 768-byte palette with width 3 yields 256 entries.
		// Any leftover bytes past the last whole entry are ignored.
		int size = palette.length / width;
		reds = new byte[size];
		greens = new byte[size];
		blues = new byte[size];
		alphas = new byte[size];
		this.pixelSize = pixelSize;
		rgbTable = new int[reds.length];
		readPalette(map, size, palette, width);
		for (int i = 0; i < rgbTable.length; i++) {
			rgbTable[i] = ((alphas[i] & 0xFF) << 24) | ((reds[i] & 0xFF) << 16) | ((greens[i] & 0xFF) << 8)
					| (blues[i] & 0xFF);
		}
	}

	public int getRed(int v) {
		return reds[v] & 0xFF;
	}

	public int getGreen(int v) {
		return greens[v] & 0xFF;
	}

	public int getBlue(int v) {
		return blues[v] & 0xFF;
	}

	public int getAlpha(int v) {
		// Only the three-array constructor leaves alphas null.
		return alphas != null ? alphas[v] & 0xFF : 0xFF;
	}

	public int getPixelSize() {
		return pixelSize;
	}

	public int getRGB(int v) {
		return rgbTable[v];
	}

	// map holds the offset of each channel inside one palette entry: gray, gray+alpha, rgb or rgba
	private void readPalette(int[] map, int size, byte[] palette, int width) throws IllegalArgumentException {
		// Example: map {2,1,0} with width 4 reads entry 1 from j = 4, taking red from palette[6],
		// green from palette[5] and blue from palette[4], and sets alpha to 255.
		switch (map.length) {
		case 1: {
			for (int i = 0, j = 0; i < size; i++, j += width) {
				byte v = palette[j + map[0]];
				reds[i] = v;
				greens[i] = v;
				blues[i] = v;
				alphas[i] = (byte) 0xFF;
			}
			break;
		}
		case 2: {
			for (int i = 0, j = 0; i < size; i++, j += width) {
				byte v = palette[j + map[0]];
				reds[i] = v;
				greens[i] = v;
				blues[i] = v;
				alphas[i] = palette[j + map[1]];
			}
			break;
		}
		case 3: {
			for (int i = 0, j = 0; i < size; i++, j += width) {
				reds[i] = palette[j + map[0]];
				greens[i] = palette[j + map[1]];
				blues[i] = palette[j + map[2]];
				alphas[i] = (byte) 0xFF;
			}
			break;
		}
		case 4: {
			for (int i = 0, j = 0; i < size; i++, j += width) {
				reds[i] = palette[j + map[0]];
				greens[i] = palette[j + map[1]];
				blues[i] = palette[j + map[2]];
				alphas[i] = palette[j + map[3]];
			}
			break;
		}
		default:
			// A map length outside 1..4 makes the palette constructor throw, so no model is built.
			throw new IllegalArgumentException();
		}
	}
}
