package com.cytania.reader;

import com.cytania.java.EventSource;
import com.cytania.java.Rectangle;
import com.cytania.util.Vector;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Base of the readers' image producers. {@link #startProduction(ImageConsumer)} sends the
 * header (dimensions, colour model, hints, properties), lets the subclass push its pixels
 * in {@link #loadImage()} through the <code>setPixels</code> methods, then sends
 * <code>imageComplete</code>. The <code>set...</code> methods forward to every consumer.
 * <p>
 * With a region of interest set, the header gives its size and <code>setPixels</code>
 * takes image coordinates: it keeps the part inside the region and moves it to the
 * region's origin.
 */
public abstract class ImageProducerAdapter extends EventSource implements ImageProducer {
	/** region of interest, null for the whole image */
	protected Rectangle roi;
	/** channel to read, -1 for all channels */
	protected int channelToRead = -1;
	protected int sourceWidth, sourceHeight;
	/** model of the decoded pixels and, if set, the model consumers get instead */
	protected ColorModel sourceColorModel, destinationColorModel;
	protected ImageInfo imageInfo;

	/**
	 * Guarded by this, and copied by getConsumers before any consumer is called.
	 */
	private Vector consumers = new Vector();
	private Hashtable properties = new Hashtable();

	private static ColorModel grayModel;

	public ImageProducerAdapter(ImageInfo info) {
		imageInfo = info;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	/**
	 * Decodes the image and hands its pixels to <code>setPixels</code>.
	 */
	protected abstract void loadImage() throws IOException;

	public synchronized void addConsumer(ImageConsumer ic) {
		// A null consumer and repeated additions are ignored.
		if (ic != null && !consumers.contains(ic)) {
			consumers.add(ic);
		}
	}

	public synchronized boolean isConsumer(ImageConsumer ic) {
		return consumers.contains(ic);
	}

	public synchronized void removeConsumer(ImageConsumer ic) {
		consumers.remove(ic);
	}

	/**
	 * This decodes on the calling thread and returns only after imageComplete has been sent.
	 */
	public void startProduction(ImageConsumer ic) {
		addConsumer(ic);
		// With a region, the consumers are told its size, and setPixels moves blocks to its
		// origin.
		setDimensions(roi == null ? getWidth() : roi.width, roi == null ? getHeight() : roi.height);
		// A destination model takes precedence over the source model, and the default RGB model is
		// used when neither is set.
		setColorModel(destinationColorModel != null ? destinationColorModel
				: sourceColorModel != null ? sourceColorModel : ColorModel.getRGBdefault());
		// RANDOMPIXELORDER is sent because subclasses may deliver blocks in any order.
		setHints(ImageConsumer.RANDOMPIXELORDER | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		setProperties(properties);
		// Only an IOException turns into IMAGEERROR, and STATICIMAGEDONE is then not sent.
		try {
			loadImage();
		} catch (IOException e) {
			imageComplete(ImageConsumer.IMAGEERROR);
			return;
		}
		imageComplete(ImageConsumer.STATICIMAGEDONE);
	}

	/**
	 * Pixels are sent once; a resend is not offered.
	 */
	public void requestTopDownLeftRightResend(ImageConsumer ic) {
	}

	/**
	 * Sets a property sent to the consumers; a null value removes it.
	 */
	public void putProperty(String key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public void setROI(Rectangle roi) {
		this.roi = roi;
	}

	public void setChannelToRead(int channel) {
		channelToRead = channel;
	}

	/**
	 * Decodes the image data again, where a subclass keeps it.
	 */
	public void refresh() {
	}

	/**
	 * @return the model of the decoded pixels
	 */
	public ColorModel getSourceColorModel() {
		return sourceColorModel;
	}

	/**
	 * @return 8 bit grey colour model
	 */
	protected ColorModel getGCM() {
		// This is built once and shared by all producers, and palette entry i is the grey of level
		// i.
		if (grayModel == null) {
			byte[] ramp = new byte[256];
			for (int i = 0; i < 256; i++) {
				ramp[i] = (byte) i;
			}
			grayModel = new IndexColorModel(8, 256, ramp, ramp, ramp);
		}
		return grayModel;
	}

	/**
	 * The copy is taken under the lock, so consumers can be added or removed while others are
	 * being called without a lock held.
	 */
	private synchronized ImageConsumer[] getConsumers() {
		ImageConsumer[] ics = new ImageConsumer[consumers.size()];
		consumers.toArray(ics);
		return ics;
	}

	public void setDimensions(int width, int height) {
		ImageConsumer[] ics = getConsumers();
		for (int i = 0; i < ics.length; i++) {
			ics[i].setDimensions(width, height);
		}
	}

	public void setProperties(Hashtable props) {
		ImageConsumer[] ics = getConsumers();
		for (int i = 0; i < ics.length; i++) {
			ics[i].setProperties(props);
		}
	}

	public void setColorModel(ColorModel model) {
		ImageConsumer[] ics = getConsumers();
		for (int i = 0; i < ics.length; i++) {
			ics[i].setColorModel(model);
		}
	}

	public void setHints(int hints) {
		ImageConsumer[] ics = getConsumers();
		for (int i = 0; i < ics.length; i++) {
			ics[i].setHints(hints);
		}
	}

	/**
	 * @return x, y, w, h and offset of the block's part inside the region of interest,
	 * relative to it, or null when nothing is inside
	 */
	private int[] clip(int x, int y, int w, int h, int off, int scansize) {
		if (roi == null) {
			return new int[]{x, y, w, h, off};
		}
		// Example: a roi of (10, 10, 100, 100) with a block x=0, y=5, w=50, h=20, off=0 and
		// scansize=50 gives {0, 0, 40, 15, 260}.
		int x0 = Math.max(x, roi.x);
		int y0 = Math.max(y, roi.y);
		int x1 = Math.min(x + w, roi.x + roi.width);
		int y1 = Math.min(y + h, roi.y + roi.height);
		if (x1 <= x0 || y1 <= y0) {
			return null;
		}
		// The offset advances past the clipped rows and columns, while scansize stays that of the
		// source array.
		return new int[]{x0 - roi.x, y0 - roi.y, x1 - x0, y1 - y0, off + (y0 - y) * scansize + x0 - x};
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		int[] r = clip(x, y, w, h, off, scansize);
		if (r == null) {
			return;
		}
		// Only pixels in the source model are relabelled, and blocks in any other model pass with
		// their own.
		if (destinationColorModel != null && model == sourceColorModel) {
			model = destinationColorModel;
		}
		ImageConsumer[] ics = getConsumers();
		for (int i = 0; i < ics.length; i++) {
			ics[i].setPixels(r[0], r[1], r[2], r[3], model, pixels, r[4], scansize);
		}
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		int[] r = clip(x, y, w, h, off, scansize);
		if (r == null) {
			return;
		}
		if (destinationColorModel != null && model == sourceColorModel) {
			model = destinationColorModel;
		}
		ImageConsumer[] ics = getConsumers();
		for (int i = 0; i < ics.length; i++) {
			ics[i].setPixels(r[0], r[1], r[2], r[3], model, pixels, r[4], scansize);
		}
	}

	/**
	 * Sends the status to every consumer; once the image is done they are released.
	 */
	public void imageComplete(int status) {
		ImageConsumer[] ics = getConsumers();
		for (int i = 0; i < ics.length; i++) {
			ics[i].imageComplete(status);
		}
		// SINGLEFRAMEDONE keeps the consumers for further frames, and every other status releases
		// them.
		if (status != ImageConsumer.SINGLEFRAMEDONE) {
			synchronized (this) {
				consumers.clear();
			}
		}
	}
}
