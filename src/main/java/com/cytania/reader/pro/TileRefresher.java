/*
 * Runnable that turns a delivered TileInfo into a DisplayTile for one tile position, adds itself
 * to the panel's visible tiles, removes that position from its pending tiles and restarts the
 * repaint timer.
 */
package com.cytania.reader.pro;

import com.cytania.java.Point;

class TileRefresher implements Runnable {

	DisplayPanel panel;
	TileInfo info;
	DisplayTile tile;
	int x;
	int y;
	boolean ready;

	public TileRefresher(TileInfo info, int tileX, int tileY, DisplayPanel panel) {
		this.panel = panel;
		this.info = info;
		x = tileX;
		y = tileY;
		ready = false;
	}

	public void set(TileInfo info, int tileX, int tileY) {
		this.info = info;
		x = tileX;
		y = tileY;
		ready = false;
	}

	public void run() {
		// The first run creates the DisplayTile; runs after set() reuse it.
		if(tile == null) {
			tile = DisplayTile.create(info);
		} else {
			tile.setTile(info);
		}
		ready = true;
		// the panel's lists are shared with its painting thread
		synchronized(panel) {
			panel.visibleTiles.add(this);
			panel.pendingTiles.remove(new Point(x, y));
		}
		panel.repaintTimer.restart();
	}

	/**
	 * Equality and hashCode depend only on the tile position.
	 */
	public boolean equals(Object o) {
		if(o != null && (o instanceof TileRefresher)) {
			TileRefresher ref = (TileRefresher) o;
			return (x == ref.x && y == ref.y);
		} else {
			return false;
		}
	}

	public int hashCode() {
		return y * 323 + x;
	}
}
