/*
 * Maps gain-control codes 0 to 4 to shared constants, ordered none, low up, high up, low down,
 * high down.
 */
package com.cytania.reader.tiff.type;

/**
 * This tag indicates the degree of overall image gain adjustment.
 */

public final class GainControl {

	public final short value;

	public static final GainControl NONE_GAIN = new GainControl(0);
	public static final GainControl LOW_GAIN_UP = new GainControl(1);
	public static final GainControl HIGH_GAIN_UP = new GainControl(2);
	public static final GainControl LOW_GAIN_DOWN = new GainControl(3);
	public static final GainControl HIGH_GAIN_DOWN = new GainControl(4);

	/**
	 * Returns the constant whose value equals v, e.g. get(3) gives LOW_GAIN_DOWN; a negative code
	 * or one above 4 yields null.
	 */
	public static GainControl get(int v){
		switch (v){
			case 0: return NONE_GAIN;
			case 1: return LOW_GAIN_UP;
			case 2: return HIGH_GAIN_UP;
			case 3: return LOW_GAIN_DOWN;
			case 4: return HIGH_GAIN_DOWN;
			default:
				return null;
		}
	}

	private GainControl(int v) {
		value = (short) v;
	}
}
