/*
 * Runnable that fetches each requested tile from a TileCreator in array order and reports it to
 * the listener as ready or, on an IOException, as failed.
 */
package com.cytania.reader.pro;

import com.cytania.java.Point;

import java.io.IOException;

class TileRequest implements Runnable {
	private TileCreator creator;
	TileListener listener;
	Point[] points;

	public TileRequest(TileCreator creator, TileListener tileReceiver, Point[] points) {
		super();
		this.creator = creator;
		this.creator = creator;
		this.listener = tileReceiver;
		this.points = points;
	}

	public void run() {
		for(int i = 0; i < points.length; i++) {
			try {
				TileInfo tile = creator.getTile(points[i].x, points[i].y);
				// A null tile gets no callback at all.
				if(tile != null) {
					listener.tileReady(creator, tile, points[i].x, points[i].y);
				}
			} catch(IOException e) {
				listener.tileFailed(creator, e, points[i].x, points[i].y);
			}
		}
	}
}
