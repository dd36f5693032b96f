package com.cytania.reader.tiff.type;

/**
 * This tag indicates the use of special processing on the image data.
 */

public final class CustomRendered {

	public final short value;

	public static final CustomRendered NORMAL = new CustomRendered(0);
	public static final CustomRendered CUSTOM = new CustomRendered(1);

	public static CustomRendered get(int v){
		switch (v){
			case 0: return NORMAL;
			case 1: return CUSTOM;
			default:
				return null;
		}
	}

	private CustomRendered(int v) {
		value = (short) v;
	}
}
