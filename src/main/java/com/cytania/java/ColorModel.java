/*
 * Abstract mapping from a pixel value to channel values, where subclasses supply the four channels
 * and the pixel size.
 */
package com.cytania.java;

public abstract class ColorModel {

	public abstract int getRed(int pixel);

	public abstract int getGreen(int pixel);

	public abstract int getBlue(int pixel);

	public abstract int getAlpha(int pixel);

	/**
	 * Packs the channels as ARGB: alpha 255, red 16, green 32 and blue 48 give 0xFF102030.
	 */
	public int getRGB(int pixel) {
		return (getAlpha(pixel) << 24)
				| (getRed(pixel) << 16)
				| (getGreen(pixel) << 8)
				| getBlue(pixel);
	}

	public abstract int getPixelSize();
	
	/**
	 * Returns the shared static instance held by DirectColorModel rather than creating a new one.
	 */
	public static ColorModel getRGBdefault() {
		return DirectColorModel.rgbDefault;
	}
}
