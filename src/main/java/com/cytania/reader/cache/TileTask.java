/*
 * Runnable wrapping one tile load, so a thread manager can run image.loadTile for tile (tx, ty)
 * later.
 */
package com.cytania.reader.cache;

/**
 * Loads one tile of an image.
 */
class TileTask implements Runnable {
	AbstractTiledImage image;
	int tx, ty;
	String imageId;

	TileTask(AbstractTiledImage image, int tx, int ty, String imageId) {
		this.image = image;
		this.tx = tx;
		this.ty = ty;
		this.imageId = imageId;
	}

	public void run() {
		image.loadTile(tx, ty, imageId);
	}
}
