package com.cytania.reader.tiff.type;

/**
 * Specifies the unit used for the GPS speed and travel direction measurements.
 */
public final class DistanceUnit {
	public final byte value;

	public static final DistanceUnit KILOMETERS = new DistanceUnit('K');
	public static final DistanceUnit MILES = new DistanceUnit('M');
	public static final DistanceUnit KNOTS = new DistanceUnit('N');

	public static DistanceUnit get(char v){
		switch (v){
			case 'K': return KILOMETERS;
			case 'M': return MILES;
			case 'N': return KNOTS;
			default:
				return null;
		}
	}

	private DistanceUnit(char v) {
		this.value = (byte)v;
	}

}
