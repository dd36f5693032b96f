package com.cytania.reader.pro.color;

/**
 * An RGB colour space given by its matrix to CIE XYZ (linear samples). Its samples convert to XYZ
 * (scaled to the sample range), to sRGB and to grey (the luminance Y).
 */
class ColorSpace {

	/** sRGB, D65 white point */
	static final ColorSpace S_RGB = new ColorSpace(new Matrix3x3(
		0.4124, 0.3576, 0.1805,
		0.2126, 0.7152, 0.0722,
		0.0193, 0.1192, 0.9505));

	/** this colour space to XYZ */
	Matrix3x3 toXyz;
	/** XYZ to this colour space */
	Matrix3x3 fromXyz;

	/**
	 * toXyz must be invertible; a zero determinant gives infinite or NaN entries in fromXyz.
	 */
	ColorSpace(Matrix3x3 toXyz) {
		this.toXyz = toXyz;
		Matrix3x3 m = toXyz;
		double c00 = m.m11 * m.m22 - m.m12 * m.m21;
		double c01 = m.m12 * m.m20 - m.m10 * m.m22;
		double c02 = m.m10 * m.m21 - m.m11 * m.m20;
		double det = m.m00 * c00 + m.m01 * c01 + m.m02 * c02;
		// The inverse is the transposed cofactor matrix divided by the determinant.
		fromXyz = new Matrix3x3(
			c00 / det, (m.m02 * m.m21 - m.m01 * m.m22) / det, (m.m01 * m.m12 - m.m02 * m.m11) / det,
			c01 / det, (m.m00 * m.m22 - m.m02 * m.m20) / det, (m.m02 * m.m10 - m.m00 * m.m12) / det,
			c02 / det, (m.m01 * m.m20 - m.m00 * m.m21) / det, (m.m00 * m.m11 - m.m01 * m.m10) / det);
	}

	private static void multiply(Matrix3x3 m, double a, double b, double c, float[] out) {
		out[0] = (float) (m.m00 * a + m.m01 * b + m.m02 * c);
		out[1] = (float) (m.m10 * a + m.m11 * b + m.m12 * c);
		out[2] = (float) (m.m20 * a + m.m21 * b + m.m22 * c);
	}

	private static float clamp(double v, float max) {
		// Rounds to the nearest integer and limits the result to 0..max.
		return (float) Math.max(0, Math.min(max, Math.round(v)));
	}

	/**
	 * 8 bit samples of this colour space to XYZ, 0..255
	 */
	void transform(int a, int b, int c, float[] out) {
		multiply(toXyz, a, b, c, out);
	}

	/**
	 * 16 bit samples of this colour space to XYZ, 0..65535
	 */
	void transform16(int a, int b, int c, float[] out) {
		// Uses the same matrix as the 8-bit version: the map is linear, so white at 65535 gives
		// XYZ scaled to 65535.
		multiply(toXyz, a, b, c, out);
	}

	/**
	 * XYZ (0..255) to 8 bit samples of this colour space
	 */
	void transformFloat(float x, float y, float z, float[] out) {
		multiply(fromXyz, x, y, z, out);
		out[0] = clamp(out[0], 255);
		out[1] = clamp(out[1], 255);
		out[2] = clamp(out[2], 255);
	}

	/**
	 * XYZ to grey: the luminance, in out[0]
	 */
	void transformFloatToGrey(float x, float y, float z, float[] out) {
		// Grey is the luminance Y alone; x and z are ignored.
		out[0] = clamp(y, 255);
	}

	/**
	 * 8 bit samples of this colour space to grey
	 */
	float transformToGrey(int a, int b, int c) {
		// Row 1 of toXyz gives Y directly. For sRGB the row sums to 1.0, so 255, 255, 255 gives
		// 255.
		return clamp(toXyz.m10 * a + toXyz.m11 * b + toXyz.m12 * c, 255);
	}

	/**
	 * 8 bit samples of this colour space to sRGB
	 */
	void convert(int a, int b, int c, float[] rgb) {
		transform(a, b, c, rgb);
		// rgb serves as both input and output. Its values are passed by value before multiply
		// overwrites it.
		S_RGB.transformFloat(rgb[0], rgb[1], rgb[2], rgb);
	}
}
