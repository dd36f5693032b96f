/*
 * Maps exposure-program codes 0 to 8 to shared constants, so each code always yields the same
 * instance and results can be compared with ==. Unknown codes give null rather than an exception.
 */
package com.cytania.reader.tiff.type;

/**
 *  The class of the program used by the camera to set exposure when
 * the picture is taken.
 */
public final class ExposureProgram {

	public final short value;

	public static final ExposureProgram EP_NOT_DEFINED = new ExposureProgram(0);
	public static final ExposureProgram EP_MANUAL = new ExposureProgram(1);
	public static final ExposureProgram EP_NORMAL = new ExposureProgram(2);
	public static final ExposureProgram EP_APERTURE_PRIORITY = new ExposureProgram(3);
	public static final ExposureProgram EP_SHUTTER_PRIORITY = new ExposureProgram(4);
	public static final ExposureProgram EP_CREATIVE = new ExposureProgram(5);
	public static final ExposureProgram EP_ACTION = new ExposureProgram(6);
	public static final ExposureProgram EP_PORTRAIT_MODE = new ExposureProgram(7);
	public static final ExposureProgram EP_LANDSCAPE_MODE = new ExposureProgram(8);

	/**
	 * Each case returns the constant built with the same number: get(3) yields
	 * EP_APERTURE_PRIORITY, whose value is 3, while a negative code or one above 8 yields null.
	 */
	public static ExposureProgram get(int v){
		switch (v){
			case 0: return EP_NOT_DEFINED;
			case 1: return EP_MANUAL;
			case 2: return EP_NORMAL;
			case 3: return EP_APERTURE_PRIORITY;
			case 4: return EP_SHUTTER_PRIORITY;
			case 5: return EP_CREATIVE;
			case 6: return EP_ACTION;
			case 7: return EP_PORTRAIT_MODE;
			case 8: return EP_LANDSCAPE_MODE;
			default:
				return null;
		}
	}

	private ExposureProgram(int v){
		value = (short)v;
	}
}
