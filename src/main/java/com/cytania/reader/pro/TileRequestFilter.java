/*
 * Sits between a TiledImage and a listener: tiles already cached in the image are delivered at
 * once, and the rest are requested from the image's source with this filter as listener, which
 * caches each arriving tile before forwarding it.
 */
package com.cytania.reader.pro;

import com.cytania.java.Point;
import com.cytania.reader.pro.decoder.TileSource;
import com.cytania.util.Vector;

class TileRequestFilter implements TileListener {
	TileListener listener;
	TiledImage img;

	public TileRequestFilter(TiledImage img, TileListener tileReceiver, Point[] points) {
		listener = tileReceiver;
		this.img = img;
		Vector vect = new Vector();

		//deliver avaliable tiles, collect unavaliable tiles
		for(int i = 0; i < points.length; i++){
			if(img.tiles[points[i].y][points[i].x] != null){
				listener.tileReady(img, img.tiles[points[i].y][points[i].x], points[i].x, points[i].y);
			}else{
				vect.add(points[i]);
			}
		}
		Point[] unavTiles = new Point[vect.size()];
		vect.toArray(unavTiles);
		// This runs even when every tile was cached, then with an empty array.
		img.source.requestTiles(this, unavTiles);
	}

	public void tileReady(TileSource source, TileInfo tile, int tileX, int tileY) {
		img.putTile(tile, tileX, tileY);
		listener.tileReady(img, tile, tileX, tileY);
	}

	public void tileFailed(TileSource source, Exception e, int tileX, int tileY) {
		listener.tileFailed(img, e, tileX, tileY);
	}
}
