package com.cytania.reader;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.Raster;

/**
 * Builds images from pixel arrays.
 */
class ImageUtils {

	/**
	 * @param data     byte[] or int[] pixels; below 8 bits an indexed byte row holds several pixels
	 * @param cm       colour model of the pixels
	 * @param scanline array elements in one row
	 */
	static Image createImage(Object data, ColorModel cm, int width, int height, int scanline) {
		// Int pixels always go through a MemoryImageSource with the given scan size.
		if (data instanceof int[]) {
			return Toolkit.getDefaultToolkit().createImage(
					new MemoryImageSource(width, height, cm, (int[]) data, 0, scanline));
		}
		byte[] bytes = (byte[]) data;
		// MemoryImageSource expects one byte per pixel, so indexed pixels of fewer than 8 bits
		// need a packed raster.
		if (cm instanceof IndexColorModel && cm.getPixelSize() < 8) {
			DataBufferByte buffer = new DataBufferByte(bytes, bytes.length);
			// The stride of the packed raster follows from the width and the bit depth, and
			// scanline is not used on this path.
			return new BufferedImage(cm, Raster.createPackedRaster(buffer, width, height, cm.getPixelSize(), null),
					false, null);
		}
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, cm, bytes, 0, scanline));
	}
}
