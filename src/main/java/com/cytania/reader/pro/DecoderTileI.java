package com.cytania.reader.pro;

/**
 * A decoded tile whose pixel samples can be read directly.
 */
public interface DecoderTileI {
	/**
	 * Returns the samples of pixel x from the given buffer, one per channel.
	 */
	int[] getPixel(int x, int bufferIndex, int[] dst);
}
