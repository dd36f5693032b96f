/*
 * Event object telling listeners that a tile of an image was created.
 */
package com.cytania.reader.cache;

import java.util.EventObject;

/**
 * A tile was created.
 */
public class TileCreationEvent extends EventObject {

	public TileCreationEvent(Object source, String imageId, int tileX, int tileY) {
		super(source);
	}
}
