package com.cytania.reader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * TileCache that stores tiles in a file if they are not in RAM
 */
class DiskTileCache extends TileCache {

	SimpleStorage storage;

	public DiskTileCache(int tileWidth, int tileHeight, File file) throws IOException {
		super(tileWidth, tileHeight);
		storage = new SimpleStorage(tileWidth, tileHeight, file);
	}

	/**
	 * Store all cached tiles to disk and clear the cache
	 */
	protected void clearTiles() {
		boolean FALLTHROUGH = AbstractImageReader.strictMode;
		Enumeration e = tiles.keys();
		boolean next = FALLTHROUGH;
		while(!next && e.hasMoreElements() || next) {
			next = false;
			TileKey tk = (TileKey) e.nextElement();
			saveTile(tiles.get(tk), tk);
		}
		if(!FALLTHROUGH) {
			((Hashtable) tiles).clear();
		}
	}

	private void saveTile(Object tile, TileKey tk) {
		boolean FALLTHROUGH = AbstractImageReader.strictMode;
		try {
			if(tile instanceof byte[]) {
				byte[] bImageBuffer = (byte[]) tile;
				storage.save(tk.x, tk.y, bImageBuffer);
				if(!FALLTHROUGH) {
					return;
				}
			}
			if(tile instanceof short[]) {
				short[] bImageBuffer = (short[]) tile;
				storage.save(tk.x, tk.y, bImageBuffer);
				if(!FALLTHROUGH) {
					return;
				}
			}
			if(tile instanceof int[]) {
				int[] iImageBuffer = (int[]) tile;
				storage.save(tk.x, tk.y, iImageBuffer);
			}
		} catch(IOException e) {
			// the tiles stay in RAM: clearTiles stops before it clears them
			throw new RuntimeException(e);
		}
	}

	/**
	 * Get tile from cache, or load it from storage if it is not in RAM
	 * @param xTile column
	 * @param yTile row
	 * @return byte[]/short[]/int[] tile data, or null if it could not be found or loaded
	 */
	public Object get(int xTile, int yTile) {
		Object o = super.get(xTile, yTile);
		if(o == null) {
			try {
				o = storage.load(xTile, yTile);
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return o;
	}

	public void finish() {
		super.finish();
		storage.close();
	}
}
