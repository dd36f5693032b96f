package com.cytania.reader.cache;

import java.util.EventObject;

/**
 * A tile was created: the id of the request and the tile's column and row.
 */
public class TileCreationEvent extends EventObject {
	private String imageId;
	private int tileX, tileY;

	public TileCreationEvent(Object source, String imageId, int tileX, int tileY) {
		super(source);
		this.imageId = imageId;
		this.tileX = tileX;
		this.tileY = tileY;
	}

	public String getImageId() {
		return imageId;
	}

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
	}
}
