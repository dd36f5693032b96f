package com.cytania.reader.png.chunk;

/**
 * Common properties of PNG text chunks
 */
public interface PNGTextChunk {
	
	/**
	 * Returns String containing text
	 * @return text from chunk
	 */
	public String getText();

	/**
	 * Returns keyword of the PNG chunk
	 * @return keyword
	 */
	public String getKeyword();

}
