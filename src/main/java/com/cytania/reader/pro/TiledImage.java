package com.cytania.reader.pro;

import com.cytania.java.Point;
import com.cytania.java.Rectangle;
import com.cytania.reader.pro.decoder.TileSource;

import java.io.IOException;

/**
 * TiledImage handles the dictonary like manner of tile storing and delivery of already
 * requested tiles.
 */
public class TiledImage implements TileSource {

	/**
	 * tiles array, saves <b>Tiles</b> when thay was created
	 */
	TileInfo[][] tiles;
	/**
	 * previous tile source
	 */
	TileSource source;
	/**
	 * width of current tile
	 */
	int tileWidth;
	/**
	 * height of current tile
	 */
	int tileHeight;
	/**
	 * width of image
	 */
	int width;
	/**
	 * height of image
	 */
	int height;

	private static final String indexMessage = decode("");

	//decodes an XOR-encoded message
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor with width and height
	 */
	public TiledImage(TileSource source, int width, int height, int tileWidth, int tileHeight) {
		this.width = width;
		this.height = height;
		tiles = new TileInfo[(height + tileHeight - 1) / tileHeight][(width + tileWidth - 1) / tileWidth];
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.source = source;
	}
	
	/**
	 * Constructor with tiles
	 * @param tiles Array with Tiles 
	 */
	public TiledImage(TileInfo[][] tiles) {
		this.tiles = tiles;
		this.tileWidth = tiles[0][0].width;
		this.tileHeight = tiles[0][0].height;
	}
	
	public int getTileCountX() {
		return tiles[0].length;
	}
	
	public int getTileCountY() {
		return tiles.length;
	}

	/**
	 * get the TileInfo with the given indexes
	 * @param tileX tile index x
	 * @param tileY tile index y
	 * @throws IOException
	 */
	public synchronized TileInfo getTile(int tileX, int tileY) throws IOException {
		if(tileX >= 0 && tileY >= 0 && tileX < tiles[0].length && tileY < tiles.length) {
			if(tiles[tileY][tileX] == null && source != null) {
				putTile(source.getTile(tileX, tileY), tileX, tileY);
			}
			return tiles[tileY][tileX];
		} else {
			throw new IndexOutOfBoundsException(tileX + indexMessage + tileY);
		}
	}

	protected void putTile(TileInfo tile, int tileX, int tileY) {
		tiles[tileY][tileX] = tile;
	}

	public TileSource previous() {
		return source;
	}

	public void requestTiles(com.cytania.reader.pro.TileListener tileListener, Point[] points) {
		new TileRequestFilter(this, tileListener, points);
	}
	
	/**
	 * Returnes a Tile which refers to the position in the image
	 * @param x image pos x index
	 * @param y image pos y index
	 * @return Tile which refers the given position
	 */
	public TileInfo getTileForPoint(int x, int y) throws IOException{
		return getTile(x / tileWidth, y / tileHeight);
	}

	public Rectangle tileToArea(Rectangle rectangle) {
		return new Rectangle(rectangle.x * tileWidth, rectangle.y * tileHeight,
			rectangle.width * tileWidth, rectangle.height * tileHeight);
	}

	public Rectangle getEnclosingTiles(Rectangle rectangle) {
		int minx = rectangle.x/tileWidth;
		int miny = rectangle.y/tileHeight;
		int maxx = (rectangle.x + rectangle.width + tileWidth - 1)/tileWidth;
		int maxy = (rectangle.y + rectangle.height + tileHeight - 1)/tileHeight;
		
		Rectangle tiles = new Rectangle(minx, miny, 
		 Math.min(getTileCountX() - minx, maxx - minx), 
		 Math.min(getTileCountY() - miny, maxy - miny));
		 
		return tiles;
	}

	public Rectangle getEnclosedTiles(Rectangle rectangle) {
		int xTile = (rectangle.x + tileWidth - 1)/tileWidth;
		int yTile = (rectangle.y + tileHeight - 1)/tileHeight;
		int xTile1 = (rectangle.x + rectangle.width)/tileWidth - xTile;
		int yTile1 = (rectangle.y + rectangle.height)/tileHeight - yTile;
		return new Rectangle(xTile, yTile, xTile1, yTile1);
	}

	public int[] getPixel(int x, int y, int[] values) throws IOException{
		int tileX = x/tileWidth;
		int tileY = y/tileHeight;
		TileInfo tile = getTile(tileX, tileY);
		
		values = tile.getPixel(x - tileX * tileWidth, y - tileY * tileHeight, values);
		return values;
	}

	public void setPixel(int x, int y, int[] values) throws IOException{
		int tileX = x/tileWidth;
		int tileY = y/tileHeight;
		TileInfo tile = getTile(tileX, tileY);
		tile.setPixel(x - tileX * tileWidth, y - tileY * tileHeight, values);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}
}
