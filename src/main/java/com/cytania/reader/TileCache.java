package com.cytania.reader;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;

/**
 * Keeps tiles in RAM in two ways:
 * <ul>
 * <li>as a {@link RowCache}: arrays or other objects put under (x, y) in a grid of
 * <code>width</code> x <code>height</code> cells;</li>
 * <li>as an {@link ImageConsumer}: the pixels a producer delivers, cut into tiles of
 * <code>tileWidth</code> x <code>tileHeight</code> (<code>byteTiles</code> or <code>intTiles</code>,
 * indexed [ty][tx], one pixel per element; int pixels as ARGB).</li>
 * </ul>
 */
public class TileCache extends RowCache implements ImageConsumer {
	/** tiles of the grid, keyed by {@link TileKey} */
	protected Hashtable tiles = new Hashtable();
	protected int tileWidth, tileHeight;
	/** colour model of the byte tiles */
	protected ColorModel colorModel;
	protected byte[][][] byteTiles;
	protected int[][][] intTiles;

	/**
	 * A grid of width x height cells.
	 */
	public TileCache(int width, int height) {
		super(width, height);
	}

	/**
	 * A consumer that cuts the image into tiles of tileW x tileH; all tiles stay in RAM.
	 */
	public TileCache(boolean softReference, int tileW, int tileH) {
		this(0, tileW, tileH);
	}

	/**
	 * A consumer that cuts the image into tiles of tileW x tileH; all tiles stay in RAM.
	 */
	public TileCache(int maxTiles, int tileW, int tileH) {
		// The grid is 0 x 0 until setDimensions gives it the image size.
		super(0, 0);
		tileWidth = tileW;
		tileHeight = tileH;
	}

	public void put(int x, int y, int[] buff) {
		put(x, y, (Object) buff);
	}

	public void put(int x, int y, short[] buff) {
		put(x, y, (Object) buff);
	}

	public void put(int x, int y, byte[] buff) {
		put(x, y, (Object) buff);
	}

	/**
	 * Stores a cell; once a row of the grid is held, {@link #clearTiles()} may move them out of RAM.
	 */
	public void put(int x, int y, Object tile) {
		// Here width is the grid width, so once as many cells are held as a grid row has, every
		// further put calls clearTiles first.
		if (tiles.size() >= width) {
			clearTiles();
		}
		tiles.put(new TileKey(x, y), tile);
	}

	/**
	 * @return the cell, or null
	 */
	public Object get(int x, int y) {
		return tiles.get(new TileKey(x, y));
	}

	/**
	 * Moves the cells out of RAM; here they stay.
	 */
	protected void clearTiles() {
	}

	/**
	 * Releases the cells.
	 */
	public void finish() {
		tiles.clear();
	}

	public int getNumXTiles() {
		return getNumXTiles(width);
	}

	public int getNumYTiles() {
		return getNumYTiles(height);
	}

	public int getNumXTiles(int width) {
		// The division rounds up, so a width of 1000 with tiles of 256 gives 4 tiles.
		return (width + tileWidth - 1) / tileWidth;
	}

	public int getNumYTiles(int height) {
		return (height + tileHeight - 1) / tileHeight;
	}

	public int XToTileX(int x) {
		return x / tileWidth;
	}

	public int YToTileY(int y) {
		return y / tileHeight;
	}

	/**
	 * Edge tiles get the full size, and their part outside the image stays 0.
	 */
	protected byte[] createByteTile() {
		return new byte[tileWidth * tileHeight];
	}

	protected int[] createIntTile() {
		return new int[tileWidth * tileHeight];
	}

	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setColorModel(ColorModel model) {
		colorModel = model;
	}

	public void setHints(int hints) {
	}

	public void setProperties(Hashtable props) {
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		if (byteTiles == null) {
			// The tile array is sized from the dimensions on the first block, so setDimensions
			// must come before any pixels.
			byteTiles = new byte[getNumYTiles()][getNumXTiles()][];
		}
		// The model of the last block is kept, and byte tiles hold raw indices into it.
		colorModel = model;
		// The w > 0 test skips empty blocks, since x + w - 1 would otherwise fall left of x.
		for (int ty = YToTileY(y); w > 0 && ty <= YToTileY(y + h - 1); ty++) {
			for (int tx = XToTileX(x); tx <= XToTileX(x + w - 1); tx++) {
				if (byteTiles[ty][tx] == null) {
					byteTiles[ty][tx] = createByteTile();
				}
				// This is the block's column span inside this tile; with tiles of 64, a block at
				// x=50 with w=100 gives 64 to 128 in tile 1.
				int x0 = Math.max(x, tx * tileWidth), x1 = Math.min(x + w, (tx + 1) * tileWidth);
				int y1 = Math.min(y + h, (ty + 1) * tileHeight);
				for (int row = Math.max(y, ty * tileHeight); row < y1; row++) {
					// The source offset is in block coordinates and the target offset in tile
					// coordinates, with a tile row being tileWidth long.
					System.arraycopy(pixels, off + (row - y) * scansize + x0 - x, byteTiles[ty][tx],
						(row - ty * tileHeight) * tileWidth + x0 - tx * tileWidth, x1 - x0);
				}
			}
		}
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		if (intTiles == null) {
			intTiles = new int[getNumYTiles()][getNumXTiles()][];
		}
		// Default ARGB pixels are copied as they are, and pixels in any other model are converted
		// by getRGB.
		boolean argb = model.equals(ColorModel.getRGBdefault());
		for (int ty = YToTileY(y); w > 0 && ty <= YToTileY(y + h - 1); ty++) {
			for (int tx = XToTileX(x); tx <= XToTileX(x + w - 1); tx++) {
				if (intTiles[ty][tx] == null) {
					intTiles[ty][tx] = createIntTile();
				}
				int[] tile = intTiles[ty][tx];
				int x0 = Math.max(x, tx * tileWidth), x1 = Math.min(x + w, (tx + 1) * tileWidth);
				int y1 = Math.min(y + h, (ty + 1) * tileHeight);
				for (int row = Math.max(y, ty * tileHeight); row < y1; row++) {
					int src = off + (row - y) * scansize + x0 - x;
					int dst = (row - ty * tileHeight) * tileWidth + x0 - tx * tileWidth;
					for (int i = 0; i < x1 - x0; i++) {
						tile[dst + i] = argb ? pixels[src + i] : model.getRGB(pixels[src + i]);
					}
				}
			}
		}
	}

	public void imageComplete(int status) {
	}
}
