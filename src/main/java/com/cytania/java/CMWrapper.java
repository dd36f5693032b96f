/*
 * Adapts a java.awt.image.ColorModel to this package's ColorModel by forwarding each channel query
 * and the pixel size to it. getRGB is inherited, so it is rebuilt from the four forwarded
 * channels.
 */
package com.cytania.java;

public class CMWrapper extends ColorModel {
	java.awt.image.ColorModel colorModel;

	public CMWrapper(java.awt.image.ColorModel colorModel) {
		this.colorModel = colorModel;
	}

	public int getRed(int pixel) {
		return colorModel.getRed(pixel);
	}

	public int getGreen(int pixel) {
		return colorModel.getGreen(pixel);
	}

	public int getBlue(int pixel) {
		return colorModel.getBlue(pixel);
	}

	public int getAlpha(int pixel) {
		return colorModel.getAlpha(pixel);
	}

	public int getPixelSize() {
		return colorModel.getPixelSize();
	}
}
