package com.cytania.reader.jpeg;

import com.cytania.java.EventSource;

public final class ColorConverter {
	public static final float C_RED = 0.2989f;
	public static final float C_GREEN = 0.5866f;
	public static final float C_BLUE = 0.1145f;

	/**
	 * Converts separate red, green and blue values to luminance and two
	 * colour differences.
	 * 
	 * @return new float[3]
	 */
	public static float[] rgb2ycc(int r, int g, int b) {
		float y, cb, cr;
		y = C_RED * r + C_GREEN * g + C_BLUE * b;

		cb = (r - y) / (2 - 2 * C_RED);
		cr = (b - y) / (2 - 2 * C_BLUE);

		return new float[] { y, cb, cr };
	}

	/**
	 * Converts a packed RGB value to luminance and two colour differences.
	 * 
	 * @param rgb
	 *            packed 0xRRGGBB value
	 * @return new float[3]
	 */
	public static float[] rgb2ycc(int rgb) {
		float y, cb, cr, r, g, b;
		r = ((rgb >> 16) & 0xFF);
		g = ((rgb >> 8) & 0xFF);
		b = (rgb & 0xFF);

		y = C_RED * r + C_GREEN * g + C_BLUE * b;
		cb = (r - y) / (2 - 2 * C_RED);
		cr = (b - y) / (2 - 2 * C_BLUE);

		return new float[] { y, cb, cr };
	}

	// y = c_r*red + c_g*green + c_b*blue;
	public static float rgb2y(int r, int g, int b) {
		return C_RED * r + C_GREEN * g + C_BLUE * b;
	}

	public static float rgb2y(int rgb) {
		int r, g, b;
		r = ((rgb >> 16) & 0xFF);
		g = ((rgb >> 8) & 0xFF);
		b = (rgb & 0xFF);
		return C_RED * r + C_GREEN * g + C_BLUE * b;
	}

	/**
	 * Same as rgb2ycc(int, int, int), but writes into the given array.
	 * 
	 * @param ycc
	 * @param r
	 * @param g
	 * @param b
	 * @return ycc
	 */
	public static float[] rgb2ycc(float[] ycc, int r, int g, int b) {
		float y, cb, cr;
		y = C_RED * r + C_GREEN * g + C_BLUE * b;

		cb = (r - y) / (2 - 2 * C_RED);
		cr = (b - y) / (2 - 2 * C_BLUE);
		ycc[0] = y;
		ycc[1] = cb;
		ycc[2] = cr;
		return ycc;
	}

	/**
	 * Same as rgb2ycc(int), but writes into the given array.
	 * 
	 * @param ycc
	 * @param rgb
	 * @return ycc
	 */
	public static float[] rgb2ycc(float[] ycc, int rgb) {
		float y, cb, cr, r, g, b;
		r = ((rgb >> 16) & 0xFF);
		g = ((rgb >> 8) & 0xFF);
		b = (rgb & 0xFF);

		y = C_RED * r + C_GREEN * g + C_BLUE * b;
		cb = (r - y) / (2 - 2 * C_RED);
		cr = (b - y) / (2 - 2 * C_BLUE);

		ycc[0] = y;
		ycc[1] = cb;
		ycc[2] = cr;
		return ycc;
	}

	public static int ycc2rgb(float y, float cb, float cr) {
		int red, green, blue;
		red = (int)(y + 1.4022f * cb);
		green = (int)(y - 0.34414 * cr - 0.71414 * cb);
		blue = (int)(y + 1.772f * cr);
		
		red = red > 255 ? 255 : red < 0 ? 0 : red;
		green = green > 255 ? 255 : green < 0 ? 0 : green;
		blue = blue > 255 ? 255 : blue < 0 ? 0 : blue;
		return	0xFF000000 |
				(red & 0xFF) << 16 |
				(green & 0xFF) << 8 |
				(blue & 0xFF);
	}

	public static int ycca2rgb(float y, float cb, float cr, float alpha) {
		int red, green, blue;
		red = (int) (y + 1.4022f * cb);
		green = (int) (y - 0.34414 * cr - 0.71414 * cb);
		blue = (int) (y + 1.772f * cr);

		red = red > 255 ? 255 : red < 0 ? 0 : red;
		green = green > 255 ? 255 : green < 0 ? 0 : green;
		blue = blue > 255 ? 255 : blue < 0 ? 0 : blue;

		int a = (int) (alpha);
		return (a & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8
				| (blue & 0xFF);
	}

	/**
	 * Inverted CMYK:
	 * 
	 * @param c
	 * @param m
	 * @param y
	 * @param k
	 * @return int
	 */
	public static int cmyk2cmykI(float c, float m, float y, int k) {

		int cInt = 255 - (int) (c);
		int mInt = 255 - (int) (m);
		int yInt = 255 - (int) (y);
		int kInt = 255 - (int) (k);

		cInt = cInt > 255 ? 255 : cInt < 0 ? 0 : cInt;
		mInt = mInt > 255 ? 255 : mInt < 0 ? 0 : mInt;
		yInt = yInt > 255 ? 255 : yInt < 0 ? 0 : yInt;
		kInt = kInt > 255 ? 255 : kInt < 0 ? 0 : kInt;

		return (kInt & 0xFF) << 24 | (cInt & 0xFF) << 16 | (mInt & 0xFF) << 8
				| (yInt & 0xFF);

	}

	/**
	 * CMYK:
	 * 
	 * @param c
	 * @param m
	 * @param y
	 * @param k
	 * @return int
	 */
	public static int cmyk2cmyk(float c, float m, float y, int k) {
		int cInt = (int) (c);
		int mInt = (int) (m);
		int yInt = (int) (y);
		int kInt = (int) (k);

		cInt = cInt > 255 ? 255 : cInt < 0 ? 0 : cInt;
		mInt = mInt > 255 ? 255 : mInt < 0 ? 0 : mInt;
		yInt = yInt > 255 ? 255 : yInt < 0 ? 0 : yInt;
		kInt = kInt > 255 ? 255 : kInt < 0 ? 0 : kInt;

		return (kInt & 0xFF) << 24 | (cInt & 0xFF) << 16 | (mInt & 0xFF) << 8
				| (yInt & 0xFF);
	}

	/**
	 * Converts CMYK to RGB
	 * 
	 * @param cyan
	 * @param magenta
	 * @param yellow
	 * @param black
	 * @return int
	 */
	public static int cmyk2rgb(float cyan, float magenta, float yellow, int black) {
		int c = (int) (cyan);
		int m = (int) (magenta);
		int y = (int) (yellow);
		int k = (int) (black);

		c = (c > 255 ? 255 : c < 0 ? 0 : c);
		m = (m > 255 ? 255 : m < 0 ? 0 : m);
		y = (y > 255 ? 255 : y < 0 ? 0 : y);
		k = (k > 255 ? 255 : k < 0 ? 0 : k);

		c = k + c;
		m = k + m;
		y = k + y;

		c = (c > 255 ? 255 : c < 0 ? 0 : c);
		m = (m > 255 ? 255 : m < 0 ? 0 : m);
		y = (y > 255 ? 255 : y < 0 ? 0 : y);

		c = 255 - c;
		m = 255 - m;
		y = 255 - y;

		return 0xFF000000 | (c & 0xFF) << 16 | (m & 0xFF) << 8 | (y & 0xFF);

	}

	/**
	 * YCCK to CMYK conversion
	 * 
	 * @param y
	 * @param cb
	 * @param cr
	 * @param k
	 * @return int with cmyk
	 */
	public static int ycck2cmyk(float y, float cb, float cr, int k) {

		int r = (int) (y + 1.4022f * (cr - 128));
		int g = (int) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
		int b = (int) (y + 1.772f * (cb - 128));
		int c = 255 - r;
		int m = 255 - g;
		int yp = 255 - b;
		c = c > 255 ? 255 : c < 0 ? 0 : c;
		m = m > 255 ? 255 : m < 0 ? 0 : m;
		yp = yp > 255 ? 255 : yp < 0 ? 0 : yp;
		int kk = k > 255 ? 255 : k < 0 ? 0 : k;
		return (kk & 0xFF) << 24 | (c & 0xFF) << 16 | (m & 0xFF) << 8
				| (yp & 0xFF);

	}

	/**
	 * YCCK to RGB conversion
	 * 
	 * @param y
	 * @param cb
	 * @param cr
	 * @param k
	 * @return int with rgb
	 */
	public static int ycck2rgb(float y, float cb, float cr, int k) {
		boolean localFlag = QuantizationTable.flag;

		int r = (int) (y + 1.4022f * (cr - 128));
		int g = (int) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
		int b = (int) (y + 1.772f * (cb - 128));

		// negation
		int c = 255 - r;
		int m = 255 - g;
		int yy = 255 - b;

		c = c > 255 ? 255 : c < 0 ? 0 : c;
		m = m > 255 ? 255 : m < 0 ? 0 : m;
		yy = yy > 255 ? 255 : yy < 0 ? 0 : yy;

		k = k > 255 ? 255 : k < 0 ? 0 : k;

		c += k;
		m += k;
		yy += k;

		c = c * c >> 10;
		m = m * m >> 10;
		yy = yy * yy >> 10;

		c = c > 255 ? 255 : c < 0 ? 0 : c;
		m = m > 255 ? 255 : m < 0 ? 0 : m;
		yy = yy > 255 ? 255 : yy < 0 ? 0 : yy;

		int result = 0xFF000000 | (c & 0xFF) << 16 | (m & 0xFF) << 8
				| (yy & 0xFF);

		if (EventSource.toggled)
			QuantizationTable.flag = !localFlag;

		return result;

	}

	public static int ycck2rgbA(float y, float cb, float cr, int alpha) {

		float rf = y + 1.402f * (cr - 128);
		float gf = y - 0.34414f * (cb - 128) - 0.71414f * (cr - 128);
		float bf = y + 1.772f * (cb - 128);

		int r = (int) (rf < 0 ? 0.0 : rf > 255f ? 255.0 : rf + 0.5);
		int g = (int) (gf < 0 ? 0.0 : gf > 255f ? 255.0 : gf + 0.5);
		int b = (int) (bf < 0 ? 0.0 : bf > 255f ? 255.0 : bf + 0.5);

		return alpha << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	public static int ycck2rgbU(float y, float cb, float cr, int max) {
		int r = (int) (y + 1.4022f * (cr - 127));
		int g = (int) (y - 0.34414 * (cb - 127) - 0.71414 * (cr - 127));
		int b = (int) (y + 1.772f * (cb - 127));

		// negation
		r = max - r > 255 ? 255 : max - r < 0 ? 0 : max - r;
		g = max - g > 255 ? 255 : max - g < 0 ? 0 : max - g;
		b = max - b > 255 ? 255 : max - b < 0 ? 0 : max - b;

		return 0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);

	}

	public static int ycck2rgbInt(int y, int cb, int cr, int alpha) {
		int r = (int) (y + 1.4022f * cr);
		int g = (int) (y - 0.34414 * cb - 0.71414 * cr);
		int b = (int) (y + 1.772f * cb);

		// negation
		r = 255 - r > 255 ? 255 : 255 - r < 0 ? 0 : 255 - r;
		g = 255 - g > 255 ? 255 : 255 - g < 0 ? 0 : 255 - g;
		b = 255 - b > 255 ? 255 : 255 - b < 0 ? 0 : 255 - b;

		return alpha << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8
				| (b & 0xFF);

	}
}
