/*
 * Maps contrast codes 0, 1 and 2 to shared normal, soft and hard constants; get returns null for
 * any other code, so callers must check for it.
 */
package com.cytania.reader.tiff.type;

/**
 * The direction of contrast processing applied to the image.
 */
public final class Contrast {

	public final short value;

	public static final Contrast CONTRAST_NORMAL = new Contrast(0);
	public static final Contrast CONTRAST_SOFT = new Contrast(1);
	public static final Contrast CONTRAST_HARD = new Contrast(2);

	public static Contrast get(int v){
		switch (v){
			case 0: return CONTRAST_NORMAL;
			case 1: return CONTRAST_SOFT;
			case 2: return CONTRAST_HARD;
			default:
				return null;
		}
	}

	private Contrast(int v) {
		value = (short) v;
	}
}
