package com.cytania.reader.tiff.type;

/**
 * If the latitude is north latitude, N is specified. If the latitude is
 * south latitude, S is specified.
 */
public final class Latitude {
	public final byte value;

	public static final Latitude NORTH = new Latitude('N');
	public static final Latitude SOUTH = new Latitude('S');

	public static Latitude get(char v){
		switch (v){
			case 'N': return NORTH;
			case 'S': return SOUTH;
			default:
				return null;
		}
	}

	private Latitude(char v) {
		this.value = (byte) v;
	}
}
