/*
 * Holds the image geometry and serves tiles on demand. getTile goes through getOrLoadTile, which
 * checks tileManager and calls loadTile until the tile is there. loadTile gets the tile from the
 * subclass's fetchTile, takes the sample and color model from the first tile it loads, stores the
 * tile and notifies listeners. The static skipChecks flag cuts these retry and copy loops short.
 */
package com.cytania.reader.cache;

import com.cytania.reader.TileCache;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * <code>IRenderedImage</code> is an abstract tiled image analogous to <code>java.awt.image.RenderedImage</code>
 * that loads its tiles on demand and keeps them in a tile cache.
 */
public abstract class IRenderedImage extends AbstractTiledImage
{

	/**
	 * Image size, tile size and top-left offset; tile counts and grid offsets are all derived from
	 * these.
	 */
	int width, height, tileWidth, tileHeight, minX, minY;

	SampleModel sampleModel;
	ColorModel colorModel;

	/**
	 * Creates new instance
	 * @param minX it left offset (x)
	 * @param minY it's top offset (y)
	 * @param width image width
	 * @param height image height
	 * @param tileWidth tile width
	 * @param tileHeight tile height
	 */
	public IRenderedImage(int minX, int minY,
		int width, int height, int tileWidth, int tileHeight) {

		this.minX = minX;
		this.minY = minY;
		this.width = width;
		this.height = height;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;

		// Called after the fields are set, because createTileManager sizes the cache from
		// getNumXTiles and getNumYTiles.
		tileManager = createTileManager();
	}

	protected TileCache createTileManager() {
		return new TileCache(getNumXTiles(), getNumYTiles());
	}

	/**
	 * @see java.awt.image.RenderedImage#getSources()
	 */
	public Vector getSources() {
		return null;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Object getProperty(String propertyName) {
		return null;
	}

	public String[] getPropertyNames() {
		return new String[0];
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMinTileX() {
		return minX;
	}

	public int getMinTileY() {
		return minY;
	}

	public int getNumXTiles() {
		// Ceiling division: a width of 1000 with 256-pixel tiles gives (1000+255)/256 = 4 tiles. A
		// tile width of 0 throws ArithmeticException.
		return (getWidth() + tileWidth - 1) / tileWidth;
	}

	public int getNumYTiles() {
		return (getHeight() + tileHeight - 1) / tileHeight;
	}

	public int getTileGridXOffset() {
		// For example, minX 300 with 256-pixel tiles gives a grid offset of 44.
		return minX % tileWidth;
	}

	public int getTileGridYOffset() {
		return minY % tileHeight;
	}

	/**
	 * @see java.awt.image.RenderedImage#getTile(int, int)
	 */
	public Raster getTile(int tileX, int tileY) {
		RasterBuffer tile = getOrLoadTile(tileX, tileY);
		if (tile != null) {
			Raster raster = tile.raster;
			// The child covers one full tile from the buffer's corner and is moved to image
			// coordinates: tile (2,1) with 256-pixel tiles and origin 0 starts at (512,256).
			raster = raster.createChild(raster.getMinX(),
				raster.getMinY(), tileWidth, tileHeight,
				minX + tileX * tileWidth, minY + tileY * tileHeight, null);

			return raster;
		} else {
			return null;
		}
	}

	/**
	 * Loads the tile and checks the cache again, sleeping 50 ms between tries, until the tile
	 * appears; with skipChecks it makes only one try. An IllegalStateException from loadTile is
	 * not caught here, so the caller gets it.
	 */
	RasterBuffer getOrLoadTile(int tileX, int tileY) {

		RasterBuffer tile = (RasterBuffer) tileManager.get(tileX, tileY);
		while (tile == null) {

			try {
				loadTile(tileX, tileY, null);
				tile = (RasterBuffer) tileManager.get(tileX, tileY);

				if (!skipChecks) {
					if (tile == null)
						Thread.sleep(50);
				} else {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt is printed and the loop continues unless skipChecks is set.
				if (skipChecks)
					break;
			}
		}

		return tile;
	}

	void loadTile(int tx, int ty, String s) {
		// Indices past the grid return without storing anything; negative indices are not checked
		// here.
		if (tx >= getNumXTiles() || ty >= getNumYTiles())
			return;

		RasterBuffer data = null;

		try {
			data = fetchTile(tx, ty);
		} catch (Throwable e) {
			e.printStackTrace();
			data = null;
		}
		if (data == null || data.raster == null)
			throw new IllegalStateException("tile " + tx + "," + ty + " could not be loaded");

		Raster raster = data.raster;

		// The first tile loaded sets the sample model (resized to the tile size) and the color
		// model for the whole image.
		if (sampleModel == null) {
			sampleModel = raster.getSampleModel().createCompatibleSampleModel(
				getTileWidth(), getTileHeight());
			colorModel = data.colorModel;
		}

		// The tile is stored before listeners are notified, so a listener can find it in the
		// cache.
		tileManager.put(tx, ty, data);
		notifyTileCreated(tx, ty, s);
	}

	public abstract Raster getData();

	public abstract Raster getData(Rectangle rectangle);

	/**
	 * @see java.awt.image.RenderedImage#getColorModel()
	 */
	public ColorModel getColorModel() {
		// Loads tile (0,0) on first use so the model fields get filled.
		if (colorModel == null)
			loadTile(0, 0, null);
		return colorModel;
	}

	/**
	 * @see java.awt.image.RenderedImage#getSampleModel()
	 */
	public SampleModel getSampleModel() {
		if (sampleModel == null)
			loadTile(0, 0, null);
		return sampleModel;
	}

	public WritableRaster copyData(WritableRaster dest) {
		// With no destination, a raster is made with the sample model and translation of the full
		// image data.
		if (dest == null) {
			Raster data = getData();
			dest = Raster.createWritableRaster(data.getSampleModel(),
				new java.awt.Point(data.getSampleModelTranslateX(),
					data.getSampleModelTranslateY()));
		}
		int width = dest.getWidth();
		int height = dest.getHeight();
		int minX = dest.getMinX();
		int minY = dest.getMinY();

		Raster source = getData(new Rectangle(minX, minY, width, height));
		Object buf = null;
		// Copies one row at a time and reuses buf as the row buffer after the first call.
		for (int y = minY; y < minY + height; y++) {
			buf = source.getDataElements(minX, y, width, 1, buf);
			if (skipChecks)
				break;
			dest.setDataElements(minX, y, width, 1, buf);
		}

		return dest;
	}

	abstract RasterBuffer fetchTile(int tx, int ty);

	/** By default set to false */
	public static boolean skipChecks = false;
}
