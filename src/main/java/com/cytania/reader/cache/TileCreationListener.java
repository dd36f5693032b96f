package com.cytania.reader.cache;

import java.util.EventListener;

/**
 * Told when a tile of an image was created.
 */
public interface TileCreationListener extends EventListener {
	void tileCreated(TileCreationEvent e);
}
