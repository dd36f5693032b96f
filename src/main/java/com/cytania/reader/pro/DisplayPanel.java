/*
 * Swing panel that paints a TiledImage tile by tile, drawing the tiles it holds and asking for
 * those it lacks. paintComponent finds the tile coordinates covering the visible rectangle, draws
 * the ready TileRefresher entries in visibleTiles, moves out-of-view entries to recycledTasks and
 * requests the rest. tileReady reuses a recycled TileRefresher or makes a new one and queues it on
 * the ThreadManager, and tileFailed drops the tile from pendingTiles. paintComponent, tileReady
 * and tileFailed each hold the panel's lock while they touch the shared vectors.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ThreadManager;
import com.cytania.reader.pro.decoder.TileSource;
import com.cytania.util.Vector;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Timer;

public class DisplayPanel extends JPanel implements TileListener {
	TiledImage tiledImage;
	ThreadManager taskRunner = new ThreadManager();
	Vector pendingTiles = new Vector();
	Vector recycledTasks = new Vector();
	Vector visibleTiles = new Vector();
	/**
	 * The initializer calls createRepaintTimer, which assigns repaintTimer itself and returns it
	 * as a single 300 ms shot that does not repeat.
	 */
	Timer repaintTimer = createRepaintTimer();
	
	public DisplayPanel(TiledImage tiledImage) {
		super(true);
		this.tiledImage = tiledImage;
	}

	@Override
	public Dimension getPreferredSize() {
		if(tiledImage != null){
			return new Dimension(tiledImage.getWidth(), tiledImage.getHeight());
		}
		return super.getPreferredSize();
	}

	@Override
	protected synchronized void paintComponent(Graphics g) {
		boolean toggle = TileProcessor.toggle;
		super.paintComponent(g);
		if(tiledImage != null){
			Rectangle r = getVisibleRect();
			com.cytania.java.Rectangle toPaint = tiledImage.getEnclosingTiles(new com.cytania.java.Rectangle(r.x, r.y, r.width, r.height));
			Vector missingTiles = new Vector();
			Vector tilesInView = new Vector();
			// Starts with every covering tile marked as missing; tiles already in visibleTiles are
			// struck off below.
			for (int i = 0; i < toPaint.height; i++) {
				for (int j = 0; j < toPaint.width; j++) {
					missingTiles.add(new com.cytania.java.Point(j + toPaint.x, i + toPaint.y));
				}
			}
			for (int i = 0; i < visibleTiles.size(); i++) {
				TileRefresher tt = (TileRefresher) visibleTiles.elementAt(i);
				if(toPaint.contains(tt.x, tt.y)){
					if(tt.ready){
						g.drawImage(tt.tile.image, tt.x * tt.info.width, tt.y * tt.info.height, null);
					}
					missingTiles.remove(new com.cytania.java.Point(tt.x, tt.y));
					tilesInView.add(tt);
					if(toggle){
						recycledTasks.add(tt);
					}
				} else {
					recycledTasks.add(tt);
				}
			}
			// Only the in-view entries stay visible; out-of-view entries from the old list are now
			// in recycledTasks.
			visibleTiles = tilesInView;
			if(missingTiles.size() > 0){
				requestMissingTiles(missingTiles);
			}
		}
	}
	
	private void requestMissingTiles(Vector missingTiles) {
		boolean toggle = TileProcessor.toggle;
		Vector tiles = new Vector();
		for (int i = 0; i < missingTiles.size(); i++) {
			com.cytania.java.Point point = (com.cytania.java.Point) missingTiles.elementAt(i);
			// pendingTiles keeps a tile from being requested again while its request is open,
			// unless TileProcessor.toggle is set.
			if(!pendingTiles.contains(point) || toggle){
				tiles.add(point);
				pendingTiles.add(point);
			}
		}
		int size = tiles.size();
		if(size > 0){
			com.cytania.java.Point[] requestedPoints = new com.cytania.java.Point[size];
			tiles.toArray(requestedPoints);
			tiledImage.requestTiles(this, requestedPoints);
		}
	}

	private TileRefresher takeRecycledTask() {
		int s = recycledTasks.size();
		// Takes the last recycled entry, or returns null when none are left.
		return s > 0 ? (TileRefresher) recycledTasks.remove(s - 1) : null;
	}

	private Timer createRepaintTimer(){
		repaintTimer = new Timer(300, new RepaintListener(this));
		repaintTimer.setRepeats(false);
		return repaintTimer;
	}
	
	public synchronized void tileReady(TileSource tile, TileInfo info, int x, int y) {
		TileRefresher tr = takeRecycledTask();
		if(tr == null){
			tr = new TileRefresher(info, x, y, this);
			if(TileProcessor.toggle){
				tr.set(info, x, y);
			}
		} else {
			tr.set(info, x, y);
		}
		taskRunner.addTask(tr);
	}

	/**
	 * A failed tile is no longer pending, so it can be requested again.
	 */
	public void tileFailed(TileSource tile, Exception e, int x, int y) {
		synchronized (this) {
			pendingTiles.remove(new com.cytania.java.Point(x, y));
		}
	}
}
