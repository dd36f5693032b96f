package com.cytania.reader.pro;

import com.cytania.reader.ColorInfo;

/**
 * Bundles parts of image information used by classes like TileCreator, TiledImage. 
 * Main parts of image information accessible with this class are:
 * colorInfo, width, height and channel data.
 *
 */
public class TileInfo {

	/**
	 * ColorInfo of this tile
	 */
	public final ColorInfo colorInfo;
	/**
	 * width of this tile
	 */
	public final int width;
	/**
	 * height of this tile
	 */
	public final int height;
	/**
	 * planar flag
	 */
	public boolean planar;
	/**
	 * holding image data
	 */
	public byte[][] data;
	/**
	 * ordering of bytes in this Tile
	 */
	public int byteOrder;
	ChannelInfo[] channels;

	/**
	 * Creates a TileInfo with ColorInfo, width and height
	 * Information about image data is hold as ChannelInfo.
	 * @param colorInfo holds information about channels in image data
	 * @param data holding image data
	 * @param width tile width
	 * @param height tile height
	 */
	public TileInfo(ColorInfo colorInfo, ChannelInfo[] data, int width, int height) {
		this.channels = data;
		this.colorInfo = colorInfo;
		this.width = width;
		this.height = height;
	}

	/**
	 * @return index of given channel name
	 */
	public int getChannelIndex(String name) {
		return colorInfo.getColorIndex(name);
	}

	/**
	 * @return name of channel at given index
	 */
	public String getChannelName(int index) {
		return channels[index].name;
	}

	/**
	 * @return number of channels
	 */
	public int getChannelCount() {
		return channels.length;
	}

	public ChannelInfo getChannel(int index) {
		return channels[index];
	}

	public int[] getPixel(int x, int y, int[] values) {
		if(values == null || values.length != channels.length) {
			values = new int[channels.length];
		}
		for(int i = 0; i < values.length; i++) {
			values[i] = channels[i].getSample(x, y);
		}
		return values;
	}

	public void setPixel(int x, int y, int[] values) {
		for(int i = 0; i < values.length; i++) {
			channels[i].setSample(values[i], x, y);
		}
	}
}
