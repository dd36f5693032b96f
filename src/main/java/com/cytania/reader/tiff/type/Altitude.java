/*
 * Maps a GPS altitude-reference code to a shared constant; get knows only 0 and returns null for
 * anything else.
 */
package com.cytania.reader.tiff.type;

/**
 * GPS altitude reference, expressed as one byte.
 */
public final class Altitude {

	public static final Altitude SEA_LEVEL = new Altitude(0);

	public final byte value;

	private Altitude(int v) {
		this.value = (byte) v;
	}
	
	public static Altitude get(int v){
		switch (v) {
			case 0: return SEA_LEVEL;
			default:
				return null;
		}
	}
}
