package com.cytania.reader.pro;

import java.io.IOException;

/**
 * Classes which wants to process a Tile must extend this abstract class
 * and override the processTile(TileInfo) method.
 */
public abstract class TileProcessor {

	//luminanz
	public final static float C_RED = 0.2989f;
	public final static float C_GREEN = 0.5866f;
	public final static float C_BLUE = 0.1145f;
	//conversion
	public final static float V_RED = 0.71316504f;
	public final static float V_BLUE = 0.56465274f;
	//colorSpaceMessage
	private final static String colorSpaceMessage = decode("");

	/**
	 * TileInfo to process
	 */
	protected TileInfo source;
	/**
	 * colorSpace of source
	 */
	protected int colorSpace;

	public static boolean toggle;

	//decodes an XOR-encoded message
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected int getColorCount() {
		return source.colorInfo.getSamplesPerPixel();
	}

	protected String getChannelName(int i) {
		return source.colorInfo.getColorNames()[i];
	}

	/**
	 * Constructs a TileProcessor with a source tile
	 * @param source  TileInfo
	 */
	public TileProcessor(TileInfo source) {
		this.source = source;
	}

	/**
	 * public method used by any TileProcessor.
	 * @param source which to process
	 */
	public abstract void processTile(TileInfo source) throws IOException;

	/**
	 * Get the source Tile set with setSource(TileInfo).
	 * @return Tile
	 */
	public TileInfo getSource() {
		return source;
	}

	/**
	 * Sets the source Tile for this TileProcessor
	 * Change of color space is not allowed!
	 * @param source the new source tile
	 */
	public void setSource(TileInfo source) {
		if(this.source == null || this.source.colorInfo.getColorSpace() == source.colorInfo.getColorSpace()) {
			this.source = source;
		} else {
			throw new IllegalArgumentException(colorSpaceMessage);
		}
	}

}
