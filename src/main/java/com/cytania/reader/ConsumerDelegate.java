/*
 * Passes every ImageConsumer callback, with its arguments unchanged, to the
 * FilteredImageProducerAdapter given at construction; the delegate keeps no state besides that
 * reference.
 */
package com.cytania.reader;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;

/*
 * Forwards all ImageConsumer calls to the adapter
 */
class ConsumerDelegate implements ImageConsumer {
	/**
	 * Set once by the constructor; a null adapter makes every callback throw NullPointerException.
	 */
	private FilteredImageProducerAdapter adapter;

	public void setDimensions(int width, int height) {
		adapter.setDimensions(width, height);
	}

	public void setProperties(Hashtable props) {
		adapter.setProperties(props);
	}

	public void setColorModel(ColorModel model) {
		adapter.setColorModel(model);
	}

	public void setHints(int hint) {
		adapter.setHints(hint);
	}

	public void setPixels(int x, int y, int width, int height, ColorModel model, byte[] pixels, int offset, int scansize) {
		adapter.setPixels(x, y, width, height, model, pixels, offset, scansize);
	}

	public void setPixels(int x, int y, int width, int height, ColorModel model, int[] pixels, int offset, int scansize) {
		adapter.setPixels(x, y, width, height, model, pixels, offset, scansize);
	}

	/**
	 * The completion status goes to the adapter like every other call, so any end-of-image
	 * handling happens there.
	 */
	public void imageComplete(int status) {
		adapter.imageComplete(status);
	}

	ConsumerDelegate(FilteredImageProducerAdapter adapter) {
		this.adapter = adapter;
	}
}
