package com.cytania.reader.tiff;

/**
 * 
 * Converter that converts 16 bit gray value to 8 bits gray (scaling used)
 * 
 */
class ScaledGrayConverter extends BaseConverter {
	int divisor;

	public ScaledGrayConverter(int bps, int nextIFD, int divisor) {
		super(bps, nextIFD);
		this.divisor = divisor;
	}

	/**
	 * Packs the scaled 16 bit samples of each pixel below its alpha value.
	 */
	public int[] convert(int[] pixel, int x0, byte[] data, int w) {
		int a = 255;
		for (int i = 0; i < w; i++) {
			int pos = x0 + i * bpp;
			if (bpp > 8) {
				a = data[pos + 9] & 0xff; // alpha channel
			}
			int n = 0;
			int x = a;
			while (n < bpp / 2) {
				x <<= 8;
				int value = ((data[pos + 1] & 0xff) << 8) | (data[pos] & 0xff);
				x |= scale(value);
				pos += 2;
				n++;
			}
			pixel[i] = x;
		}
		return pixel;
	}

	/**
	 * Scales value to 0-255 interval
	 */
	int scale(int value) {
		value = value * 255 / divisor;
		if (value < 0) {
			value = 0;
		}

		if (value > 255) {
			value = 255;
		}
		return value;
	}
}
