/*
 * Maps strobe-return codes 0, 4 and 6 to shared constants; codes in between, such as 2 or 5, yield
 * null.
 */
package com.cytania.reader.tiff.type;

/**
 * indicates the strobe return light signal. <br>
 */

public final class FlashReturnStatus {

	/** indicates the strobe return light signal received */
	public final int status;

	public static final FlashReturnStatus NO_STROBE_RETURN_DETECTION_FUNCTION = new FlashReturnStatus(0);
	public static final FlashReturnStatus STROBE_RETURN_LIGHT_NOT_DETECTED = new FlashReturnStatus(4);
	public static final FlashReturnStatus STROBE_RETURN_LIGHT_DETECTED = new FlashReturnStatus(6);

	/**
	 * Callers pass the code itself, not a bit index: get(6) returns STROBE_RETURN_LIGHT_DETECTED,
	 * whose status is also 6.
	 */
	public static FlashReturnStatus get(int v){
		switch (v) {
			case 0: return NO_STROBE_RETURN_DETECTION_FUNCTION;
			case 4: return STROBE_RETURN_LIGHT_NOT_DETECTED;
			case 6: return STROBE_RETURN_LIGHT_DETECTED;
			default:
				return null;
		}
	}

	private FlashReturnStatus(int v){
		status = v;
	}
}
