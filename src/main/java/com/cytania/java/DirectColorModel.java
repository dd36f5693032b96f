package com.cytania.java;

/**
 * 32 bit ARGB pixels: alpha 0xff000000, red 0xff0000, green 0xff00, blue 0xff.
 */
public class DirectColorModel extends ColorModel {

	static DirectColorModel rgbDefault = new DirectColorModel();

	public int getRed(int pixel) {
		return (pixel >> 16) & 0xFF;
	}

	public int getGreen(int pixel) {
		return (pixel >> 8) & 0xFF;
	}

	public int getBlue(int pixel) {
		return pixel & 0xFF;
	}

	/**
	 * The mask keeps the result in 0..255, so 0xff000000 gives 255 and never a negative value.
	 */
	public int getAlpha(int pixel) {
		return (pixel >>> 24) & 0xFF;
	}

	public int getPixelSize() {
		return 32;
	}

}
