package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

/**
 * Converts rows of samples as they stand in the file to pixels of its colour model, or
 * to one channel.
 */
public interface PixelConverter {
	/**
	 * @return <code>to</code> with <code>len</code> ARGB pixels from the samples at <code>off</code> in <code>from</code>
	 */
	int[] convert(int[] to, int off, byte[] from, int len);

	byte[] getChannel(byte[] to, int off, byte[] from, int len, long channel);

	/**
	 * The colour model of the pixels convert produces.
	 */
	ColorModel getColorModel();
}
