/*
 * Maps a colour-space code to one of two shared constants, 1 or 65535; get returns null otherwise.
 */
package com.cytania.reader.tiff.type;

public final class ColorSpace {
	public static final ColorSpace SRGB = new ColorSpace(1);
	public static final ColorSpace UNCALIBRATED = new ColorSpace(65535);

	/**
	 * (short) 65535 stores -1, so read value as unsigned.
	 */
	public final short value;

	private ColorSpace(int v){
		value = (short) v;
	}

	public static final ColorSpace get(int v){
		switch (v){
			case 1: return SRGB;
			case 65535: return UNCALIBRATED;
			default: return null;
		}
	}
}
