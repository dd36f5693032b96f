package com.cytania.reader.cache;

import java.awt.image.ColorModel;
import java.awt.image.Raster;

/**
 * A tile: its pixels and their colour model.
 */
class RasterBuffer {
	/**
	 * The colour model is kept beside the raster, which holds none of its own.
	 */
	Raster raster;
	ColorModel colorModel;

	RasterBuffer(Raster raster, ColorModel colorModel) {
		this.raster = raster;
		this.colorModel = colorModel;
	}
}
