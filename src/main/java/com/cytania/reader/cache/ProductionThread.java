package com.cytania.reader.cache;

import com.cytania.reader.ImageProducerAdapter;

/**
 * Decodes the image into the tile cache of a {@link FileCachedRenderedImage}.
 */
class ProductionThread extends Thread {
	FileCachedRenderedImage image;
	ImageProducerAdapter producer;

	ProductionThread(FileCachedRenderedImage image, ImageProducerAdapter producer) {
		this.image = image;
		this.producer = producer;
	}

	public void run() {
		// The whole decode runs on this thread, with the tile cache as the producer's consumer.
		producer.startProduction(image.tiles);
	}
}
