/*
 * Defines what a converter factory supplies: a TileProcessor built for one tile from a Hashtable
 * of parameters, plus the plane count and sample size of its output. The constants are bare
 * Objects, so Hashtable lookups match only these exact instances.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;

import java.util.Hashtable;

/**
 * Creates a TileProcessor for a tile and a table of conversion parameters.
 */
abstract class ColorConverterFactory
{
	public static final Object GREY_TO_BINARY_TYPE_KEY = new Object();
	public static final Object GREY_TO_BINARY_TYPE_DEFAULT = new Object();
	public static final Object GREY_TO_BINARY_TYPE_LS = new Object();

	public static final Object RGB_TO_GREY_COLOR = new Object();
	public static final Object RGB_TO_GREY_LAB = new Object();

	public ColorConverterFactory()
	{
	}

	abstract TileProcessor createProcessor(TileInfo t, Hashtable params);
	
	abstract int getPlaneCount();
	
	abstract int getSampleSize();
}
