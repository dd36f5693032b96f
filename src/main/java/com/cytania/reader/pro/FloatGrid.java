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

	Number valueAt(int x, int y) {
		int idx = indexOf(x, y);
		return new Float(values[idx]);
	}
}
