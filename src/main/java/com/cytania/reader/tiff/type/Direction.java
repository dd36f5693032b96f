package com.cytania.reader.tiff.type;

/**
 * Specifies the reference used for GPS image direction measurements.
 */
public final class Direction {
	public final byte value;

	public static final Direction MAGNETIC = new Direction('M');
	public static final Direction TRUE = new Direction('T');

	public static Direction get(char v){
		switch (v){
			case 'M': return MAGNETIC;
			case 'T': return TRUE;
			default:
				return null;
		}
	}

	private Direction(char v) {
		this.value = (byte)v;
	}

}
