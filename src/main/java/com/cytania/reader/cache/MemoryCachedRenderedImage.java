/*
 * Keeps tiles in memory in an AreaTileCache. The constructor sets the reader's region, takes its
 * producer and starts a thread on this object. run gives the cache to the producer's
 * startProduction, and fetchTile reads tiles back from the same cache.
 */
package com.cytania.reader.cache;

import com.cytania.java.Point;
import com.cytania.java.Rectangle;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;

import java.io.IOException;
import java.util.Random;

public class MemoryCachedRenderedImage extends ReaderTiledImage implements Runnable
{

	public MemoryCachedRenderedImage(ImageReader reader, int index, int width,
		int height, Rectangle roi, Point origin) throws IOException {

		super(origin, width, height, reader, index, roi);
		tileSource = new AreaTileCache(0, width, height);
		reader.setROI(index, roi);
		regionProducer = (ImageProducerAdapter) reader.getProducer(index);
		// Started last, because run reads both regionProducer and tileSource, which are assigned
		// above.
		new Thread(this).start();

	}

	public void run() {
		regionProducer.startProduction(tileSource);
	}

	static Random random = new Random();

	/**
	 * Synchronized on the image, so tile reads from different threads take turns.
	 */
	synchronized RasterBuffer fetchTile(int tileX, int tileY) {
		return (RasterBuffer) tileSource.getTile(tileX, tileY, false);
	}

	ImageProducerAdapter regionProducer;
	AreaTileCache tileSource;
}
