/*
 * Maps a pixel value through a ColorTable to an RGB value, then lets the wrapped ColorModel split
 * that value into red, green and blue.
 */
package com.cytania.reader.pro;

import com.cytania.java.ColorModel;

/**
 * ColorModel that uses given ColorTable and given ColorModel
 * to determine a pixel color
 */
final class TableColorModel extends ColorModel {
	private final ColorTable table;
	private final ColorModel model;

	TableColorModel(ColorModel model, ColorTable table) {
		this.model = model;
		this.table = table;
	}

	public int getRed(int pixel) {
		return model.getRed(table.getRGB(pixel));
	}

	public int getGreen(int pixel) {
		return model.getGreen(table.getRGB(pixel));
	}

	public int getBlue(int pixel) {
		return model.getBlue(table.getRGB(pixel));
	}

	/**
	 * Alpha is fixed at fully opaque, whatever the table holds.
	 */
	public int getAlpha(int pixel) {
		return 255;
	}

	public int getPixelSize() {
		return 32;
	}
}
