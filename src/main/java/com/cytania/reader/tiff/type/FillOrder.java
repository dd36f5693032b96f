/*
 * Maps bit-fill-order codes 1 and 2 to shared constants; any other code yields null.
 */
package com.cytania.reader.tiff.type;

/**
 * The logical order of bits within a byte
 */

public class FillOrder {
	public final short value;

	/**
	 * These fields are not final, so reassigning one would change what get returns.
	 */
	public static FillOrder HIGH_ORDER = new FillOrder(1);
	public static FillOrder LOW_ORDER = new FillOrder(2);
	
	public static FillOrder get(int v){
		switch (v){
			case 1: return HIGH_ORDER;
			case 2: return LOW_ORDER;
			default:
				return null;
		}
	}

	private FillOrder(int v) {
		value = (short) v;
	}
}
