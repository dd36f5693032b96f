package com.cytania.reader.pro;

class FloatGrid extends ValueGrid{
	float[] values;

	public FloatGrid(int radius) {
		super(radius);
		values = new float[w * h];
	}

	void setValue(int x, int y, Number value) {
		int idx = indexOf(x, y);
		values[idx] = value.floatValue();
	}

	/**
	 * Divides the values by their sum, so that they add up to 1.
	 */
	void normalize() {
		float sum = Gaussian.sum(values);
		for(int i = 0; i < values.length; i++) {
			values[i] /= sum;
		}
	}

	Number valueAt(int x, int y) {
		int idx = indexOf(x, y);
		return new Float(values[idx]);
	}
}
