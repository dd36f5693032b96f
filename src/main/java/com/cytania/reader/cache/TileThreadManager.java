package com.cytania.reader.cache;

import com.cytania.reader.ThreadManager;

/**
 * Runs the {@link TileTask}s of an image on its own worker threads.
 */
class TileThreadManager extends ThreadManager {

	TileThreadManager(int threads, AbstractTiledImage image) {
		super(threads);
	}
}
