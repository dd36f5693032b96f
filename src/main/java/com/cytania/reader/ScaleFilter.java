package com.cytania.reader;

import com.cytania.java.Dimension;

import java.awt.Transparency;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;

/**
 * Scales the image it receives to a target size with a {@link ScaleBuffer} and hands
 * the scaled rows as ARGB ints to its consumer.
 * The source rows are gathered whole, then scaled in one pass: opaque 8 bit indexed rows
 * by the scaler of their colour model, all others as ARGB ints.
 * When the target size is the source size the pixels pass unchanged.
 */
public class ScaleFilter extends ImageFilter {
	Dimension size;
	ScaleBuffer buffer;
	int width;
	/** source rows, byte[] or int[] */
	Object[] rows;
	/** colour model of byte rows, null when the rows are ARGB ints */
	IndexColorModel indexModel;
	boolean started;

	public ScaleFilter(ImageConsumer consumer, Dimension size) {
		this.consumer = consumer;
		this.size = size;
	}

	public void setDimensions(int width, int height) {
		this.width = width;
		buffer = new ScaleBuffer(width, height);
		buffer.colorInfo = ColorInfo.getDefault();
		buffer.applyTargetDimension(size);
		// When the target size equals the source size, every call below passes through unchanged.
		if (!buffer.scalingActive) {
			buffer = null;
			consumer.setDimensions(width, height);
			return;
		}
		// All source rows stay in RAM until imageComplete, because scaling starts only then.
		rows = new Object[height];
		consumer.setDimensions(size.width, size.height);
	}

	public void setColorModel(ColorModel model) {
		// Scaled output is always sent as default ARGB ints.
		consumer.setColorModel(buffer == null ? model : ColorModel.getRGBdefault());
	}

	public void setHints(int hints) {
		// The scaled rows are sent top down, whole and once, at imageComplete, whatever order the
		// source used.
		consumer.setHints(buffer == null ? hints : TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		if (buffer == null) {
			consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
			return;
		}
		// Only the first block decides the row type: byte rows are used just when it comes in an
		// opaque 8 bit indexed model.
		if (!started && model instanceof IndexColorModel && model.getPixelSize() == 8
				&& model.getTransparency() == Transparency.OPAQUE) {
			indexModel = (IndexColorModel) model;
		}
		started = true;
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// The mask turns the signed byte into a palette index from 0 to 255.
				int p = pixels[off + j * scansize + i] & 0xff;
				// This is an identity test, so only the model that set up byte rows is stored as
				// indices.
				if (model == indexModel) {
					((byte[]) getRow(y + j))[x + i] = (byte) p;
				} else {
					((int[]) getRow(y + j))[x + i] = model.getRGB(p);
				}
			}
		}
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		if (buffer == null) {
			consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
			return;
		}
		started = true;
		for (int j = 0; j < h; j++) {
			int[] row = (int[]) getRow(y + j);
			for (int i = 0; i < w; i++) {
				row[x + i] = model.getRGB(pixels[off + j * scansize + i]);
			}
		}
	}

	/**
	 * @return the source row y, byte[] when the rows are indexed, else int[]
	 */
	Object getRow(int y) {
		// Rows the producer never sent are created here as zeros, so the scaler gets every row.
		if (rows[y] == null) {
			rows[y] = indexModel != null ? (Object) new byte[width] : new int[width];
		}
		return rows[y];
	}

	public void imageComplete(int status) {
		// After an error or an abort only the status is passed on, and no scaled pixels are sent.
		if (buffer != null && status != IMAGEERROR && status != IMAGEABORTED) {
			for (int y = 0; y < rows.length; y++) {
				// Every source row is pushed in top-down order before scaling.
				buffer.cache.push(getRow(y));
			}
			int[][] out;
			if (indexModel != null) {
				// The palette is copied into arrays of 256 entries, and entries past the model's
				// size stay 0.
				byte[] r = new byte[256], g = new byte[256], b = new byte[256];
				indexModel.getReds(r);
				indexModel.getGreens(g);
				indexModel.getBlues(b);
				out = (int[][]) buffer.scaleWithColorModel(new com.cytania.java.IndexColorModel(8, r, g, b));
			} else {
				out = buffer.collectIndexRows();
			}
			for (int y = 0; y < out.length; y++) {
				consumer.setPixels(0, y, size.width, 1, ColorModel.getRGBdefault(), out[y], 0, size.width);
			}
			// scaled once: a STATICIMAGEDONE after SINGLEFRAMEDONE only passes on
			buffer = null;
		}
		consumer.imageComplete(status);
	}
}
