package com.cytania.reader.pro;

import com.cytania.java.Point;
import com.cytania.java.Rectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ThreadManager;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.decoder.TileSource;
import com.cytania.util.Fifo;

import java.io.IOException;

/**
 * TileCreator is dictonary like container for creation, storing
 * and getting of requested Tiles.
 */
public class TileCreator implements TileSource {

	//width and height of whole image
	int imageWidth;
	int imageHeight;

	//width and height of tiles for this TileCreator
	int tileWidth;
	int tileHeight;

	//source tile width and source tile height
	int sourceTileWidth;
	int sourceTileHeight;

	//color info of image which is used to create tiles
	ColorInfo colorInfo;

	//array holding already created tiles
	TileInfo[][] tiles;

	//source image for request.
	ImageDecoder decoder;

	//tile creation thread manager an its sheduling queue
	Fifo fifo;
	boolean bitPacked;

	ThreadManager threadManager = new ThreadManager();

	//TileCreator constructor
	public TileCreator(ImageDecoder decoder, int tileWidth, int tileHeight, boolean bitPacked) {
		this.decoder = decoder;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.imageWidth = decoder.getImageWidth();
		this.imageHeight = decoder.getImageHeight();
		this.colorInfo = decoder.getColorInfo();
		this.sourceTileWidth = decoder.getTileWidth();
		this.sourceTileHeight = decoder.getTileHeight();
		tiles = new TileInfo[getTileCountY()][getTileCountX()];
		fifo = new Fifo(getTileCountX());
		this.bitPacked = bitPacked;
	}

	//Decoders are ends of filter chains. They can't have previous tile source
	public TileSource previous() {
		return null;
	}

	/**
	 * returnes Tile with requested index
	 * If tile was not jet requested to be created it will be done and returned
	 * including all Tiles between the created one and this TileSource.
	 *
	 * @param tileX tile index x in image
	 * @param tileY tile index y in image
	 *
	 * @throws IOException
	 */
	public synchronized TileInfo getTile(int tileX, int tileY) throws IOException {
		if(tiles[tileY][tileX] == null) {
			loadTile(tileX, tileY);
		}
		return tiles[tileY][tileX];
	}

	/**
	 * Load the requested tile,
	 * also load and create neighbor tiles if existing decoder tiles
	 * includes a not created neighbor tiles
	 */
	protected void loadTile(int tileX, int tileY) throws IOException {
		Rectangle requestedTiles = new Rectangle(tileX, tileY, 1, 1);
		Rectangle requestedArea = tileToArea(requestedTiles);
		Rectangle enclosedDecoderTiles = decoder.getEnclosingTiles(requestedArea);
		Rectangle enclosedTiles = getEnclosedTiles(decoder.tileToArea(enclosedDecoderTiles));

		//extend the enclosed tiles so that they contain the requested tile
		if(!enclosedTiles.contains(tileX, tileY)) {
			enclosedTiles = new Rectangle(enclosedTiles.x, enclosedTiles.y,
				Math.max(tileX - enclosedTiles.x + 1, enclosedTiles.width),
				Math.max(tileY - enclosedTiles.y + 1, enclosedTiles.height));
		}

		for(int j = 0; j < enclosedTiles.height; j++) {
			for(int i = 0; i < enclosedTiles.width; i++) {
				if(tiles[j + enclosedTiles.y][i + enclosedTiles.x] == null) {
					tiles[j + enclosedTiles.y][i + enclosedTiles.x] = createTile(i + enclosedTiles.x, j + enclosedTiles.y);
				}
			}
		}

		// puts the pixels into the tiles of this creator (the first tile may not be made yet)
		TiledImage tiledImage = new TiledImage(this, imageWidth, imageHeight, tileWidth, tileHeight);
		Rectangle rectangle = tileToArea(enclosedTiles);

		for(int j = 0; j < enclosedDecoderTiles.height; j++) {
			for(int i = 0; i < enclosedDecoderTiles.width; i++) {
				DecoderTileI decoderTileI = decoder.getTile(i + enclosedDecoderTiles.x, j + enclosedDecoderTiles.y);
				int yOffset = (enclosedDecoderTiles.y + j) * sourceTileHeight;
				int xOffset = (enclosedDecoderTiles.x + i) * sourceTileWidth;
				int[] pixel = null;
				for(int y = 0; y < sourceTileHeight; y++) {
					int iy = y + yOffset;
					for(int x = 0; x < sourceTileWidth; x++) {
						int ix = x + xOffset;
						if(rectangle.x <= ix && rectangle.y <= iy && (rectangle.x + rectangle.width > ix) && (rectangle.y + rectangle.height > iy)) {
							pixel = decoderTileI.getPixel(x, y, pixel);
							tiledImage.setPixel(ix, iy, pixel);
						}
					}
				}
			}
		}
	}

	/**
	 * transforms a rectangle in tile Nr indexes to a rectangle in image pixel indexes
	 */
	public Rectangle tileToArea(Rectangle rectangle) {
		return new Rectangle(rectangle.x * tileWidth, rectangle.y * tileHeight,
			rectangle.width * tileWidth, rectangle.height * tileHeight);
	}

	/**
	 * Returnes a tile rectangle (tile indexes)
	 * wich contains all tiles which cuts the given rectangle
	 * @param rectangle area in image pixel indexes
	 */
	public Rectangle getEnclosingTiles(Rectangle rectangle) {
		int xTile = rectangle.x / tileWidth;
		int yTile = rectangle.y / tileHeight;
		int xTile1 = (rectangle.y + rectangle.height + tileHeight - 1) / tileHeight;
		int yTile1 = (rectangle.x + rectangle.width + tileWidth - 1) / tileWidth;
		return new Rectangle(xTile, yTile, yTile1 - xTile, xTile1 - yTile);
	}

	/**
	 * Return a tile rectangle (tile indexes)
	 * wich contains all tiles which are enclosed by the given rectangle
	 * @param rectangle area in image pixel indexes
	 */
	public Rectangle getEnclosedTiles(Rectangle rectangle) {
		int xTile = (rectangle.x + tileWidth - 1) / tileWidth;
		int yTile = (rectangle.y + tileHeight - 1) / tileHeight;
		int xTile1 = (rectangle.x + rectangle.width) / tileWidth - xTile;
		int yTile1 = (rectangle.y + rectangle.height) / tileHeight - yTile;
		return new Rectangle(xTile, yTile, xTile1, yTile1);
	}

	public int getTileCountX() {
		return (imageWidth + tileWidth - 1) / tileWidth;
	}

	public int getTileCountY() {
		return (imageHeight + tileHeight - 1) / tileHeight;
	}

	public void requestTiles(TileListener listener, Point[] points) {
		TileRequest tileRequest = new TileRequest(this, listener, points);
		threadManager.addTask(tileRequest);
	}

	/**
	 * Creates a new tile with the internal specified
	 * tile width and height and bitPacking
	 * @param tileX tile index x
	 * @param tileY tile index y
	 */
	protected TileInfo createTile(int tileX, int tileY) {
		Rectangle rectangle = tileToArea(new Rectangle(tileX, tileY, 1, 1));
		ChannelInfo[] data = new ChannelInfo[colorInfo.getSamplesPerPixel()];
		byte[][] planes = new byte[data.length][];
		String[] colorNames = colorInfo.getColorNames();
		for(int i = 0; i < data.length; i++) {
			byte[][] byteData = null;
			int bitsPerSample = colorInfo.getBitsPerSample(i);
			if(bitPacked) {
				byteData = new byte[tileHeight][(tileWidth * bitsPerSample + 7) / 8];
			} else {
				byteData = new byte[tileHeight][tileWidth * colorInfo.getBytesPerSample(i)];
			}
			int bitSize = bitPacked ? bitsPerSample : (bitsPerSample > 8 ? bitsPerSample : 8);
			data[i] = new ChannelInfo(colorNames[i], byteData, bitSize, bitPacked);
			planes[i] = byteData[0];
		}
		TileInfo tile = new TileInfo(colorInfo, data, rectangle.width, rectangle.height);
		// the processors read the channels' first rows, their samples most significant byte first
		tile.data = planes;
		tile.planar = true;
		tile.byteOrder = 19789;
		return tile;
	}
}
