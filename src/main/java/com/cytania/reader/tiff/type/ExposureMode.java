package com.cytania.reader.tiff.type;

/**
 * This tag indicates the exposure mode set when the image was
 * shot.
 */
public final class ExposureMode {

	public final short value;

	public static final ExposureMode AUTO_EXPOSURE = new ExposureMode(0);
	public static final ExposureMode MANUAL_EXPOSURE = new ExposureMode(1);
	public static final ExposureMode AUTO_BRACKET = new ExposureMode(2);


	public static ExposureMode get(int v){
		switch (v){
			case 0: return AUTO_EXPOSURE;
			case 1: return MANUAL_EXPOSURE;
			case 2: return AUTO_BRACKET;
			default:
				return null;
		}
	}

	private ExposureMode(int v){
		value = (short) v;
	}
}
