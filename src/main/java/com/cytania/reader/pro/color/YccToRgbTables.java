package com.cytania.reader.pro.color;

/**
 * Lookup tables for YCbCr to RGB conversion (ITU-R BT.601, chroma centred at half range).
 */
class YccToRgbTables {
	float[] crToR, crToG, cbToG, cbToB;

	public YccToRgbTables(int bitsPerSample) {
		int size = 1 << bitsPerSample;
		int half = size >> 1;
		crToR = new float[size];
		crToG = new float[size];
		cbToG = new float[size];
		cbToB = new float[size];
		for(int i = 0; i < size; i++) {
			// Chroma is centred at half range: with 8 bits, index 128 gives 0, index 0 gives -128
			// and 255 gives 127.
			int c = i - half;
			crToR[i] = 1.402f * c;
			crToG[i] = 0.71414f * c;
			cbToG[i] = 0.34414f * c;
			cbToB[i] = 1.772f * c;
		}
	}
}
