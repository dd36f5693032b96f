/*
 * Maps flash-fired codes to shared constants, 0 for not fired and 1 for fired; get returns null
 * for any other code.
 */
package com.cytania.reader.tiff.type;

/**
 * Indicates the status of flash firing.
 *
 */

public final class FlashFiringStatus {

	public final int status;

	public static final FlashFiringStatus FLASH_FIRED = new FlashFiringStatus(1);
	public static final FlashFiringStatus FLASH_DID_NOT_FIRE = new FlashFiringStatus(0);

	public static FlashFiringStatus get(int v){
		switch (v) {
			case 0: return FLASH_DID_NOT_FIRE;
			case 1: return FLASH_FIRED;
			default:
				return null;
		}
	}

	private FlashFiringStatus(int v){
		status = v;
	}
}
