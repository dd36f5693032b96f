/*
 * Buffers source image rows in a FIFO cache and turns them into scaled rows through a scaler
 * picked by bits per pixel. The target size comes from a fixed longest side, an explicit dimension
 * or per-axis factors. Each of these paths updates the scaled size, and the first two also rebuild
 * rowMap. In streaming use, scaleNextRow waits for a full block of cached rows, scales it and
 * drops the rows it consumed. collectIndexRows and scaleWithColorModel instead scale all cached
 * rows in one call.
 */
package com.cytania.reader;

import com.cytania.java.ColorModel;
import com.cytania.java.Dimension;
import com.cytania.java.IndexColorModel;
import com.cytania.reader.scale.AbstractScale;
import com.cytania.reader.scale.AverageScale2;
import com.cytania.reader.scale.BinaryScale;
import com.cytania.reader.scale.IndexedAverageScale8;
import com.cytania.reader.scale.IndexedScale24;
import com.cytania.reader.tiff.Rational;
import com.cytania.util.Vector;

/**
 * Buffer for image rows.
 * It takes rows and scales them.
 */
class ScaleBuffer {
	int sourceWidth;
	int sourceHeight;

	FifoFixedCache cache;

	float scaleX;
	float scaleY;

	int scaledWidth;
	int scaledHeight;

	int fixedSize;

	boolean byFactor;
	boolean byFixedSize;
	boolean scalingActive;

	boolean sharper;
	Float smoothFactor;

	boolean dirty;

	Rational horizontalResolution;
	Rational verticalResolution;
	private AbstractScale currentScale;

	/**
	 * Maps row of scaled image -> row of source image
	 */
	int[] rowMap;
	int startRow;

	ColorInfo colorInfo;

	/**
	 * Creates a scalable buffer for rows of the source image
	 */
	public ScaleBuffer(int width, int height) {
		setDimensions(width, height);
	}

	/**
	 * Sets the dimensions of the source image.
	 */
	public void setDimensions(int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}
		if (sourceWidth != width || sourceHeight != height) {
			// The cache is rebuilt, sized by the height, only when the size changes, so setting
			// the same size again keeps the buffered rows.
			cache = new FifoFixedCache(height);
		}
		sourceWidth = width;
		sourceHeight = height;

		// The scaler learns the new size only once a target size exists; getCurrentScale may
		// create the scaler here.
		if (scaledWidth > 0 && scaledHeight > 0)
			getCurrentScale().setDimensions(width, height);
	}

	void resizeFrom(int wd, int ht) {
		// update dst dimension
		scaledWidth = (int) (wd * scaleX);
		scaledHeight = (int) (ht * scaleY);

		buildRowMap();

		if (currentScale == null) {
			createScale();
		}
	}

	void setSourceSize(int w, int h) {
		this.sourceWidth = w;
		this.sourceHeight = h;

		computeTargetDimension();
	}

	/**
	 * This method sets scaledWidth, scaledHeight, byFixedSize and byFactor
	 */
	void computeTargetDimension() {
		int w, h;

		// The longer side gets fixedSize and the other side keeps the aspect ratio, e.g. 4000×3000
		// with fixedSize 800 gives 800×600; a square takes the portrait branch.
		if (sourceWidth > sourceHeight) {
			// landscape mode
			w = fixedSize;
			h = (int) ((float) fixedSize * sourceHeight / sourceWidth);
		} else {
			// portrait mode
			h = fixedSize;
			w = (int) ((float) fixedSize * sourceWidth / sourceHeight);
		}

		applyTargetDimension(new Dimension(w, h));
		// apply method resets byFactor, so both flags have to be set
		// to the right values after applying computed target values.
		byFixedSize = byFactor = false;
	}

	/**
	 * This method sets scaledWidth, scaledHeight and byFactor
	 */
	void applyTargetDimension(Dimension td) {
		if (td == null) {
			scalingActive = false;
			byFactor = false;
			scaledWidth = scaledHeight = 0;
			this.scaleX = this.scaleY = 1.0f;
			return;
		}

		scaledWidth = td.width;
		scaledHeight = td.height;

		scalingActive = scaledWidth != sourceWidth || scaledHeight != sourceHeight;
		byFactor = false;

		// Here the factors are source-to-target ratios, e.g. 4000 scaled to 800 gives 5.0, the
		// inverse of what setHorizontalScale takes.
		scaleX = ((float) sourceWidth) / scaledWidth;
		scaleY = ((float) sourceHeight) / scaledHeight;

		buildRowMap();

		if (getCurrentScale() == null) {
			createScale();
		}
	}

	/**
	 * Builds row map after dstHeight is known
	 */
	private void buildRowMap() {
		// build mapping from scaled image rows to source image rows
		rowMap = new int[scaledHeight + 1];
		for (int i = 0; i < rowMap.length; i++) {
			rowMap[i] = (int) ((float) i * sourceHeight / scaledHeight);
		}
	}

	void setScaleFactor(float f) {
		setHorizontalScale(f);
		setVerticalScale(f);
	}

	void setFixedSize(int fixedSize) {
		this.fixedSize = fixedSize;

		byFixedSize = true;

		// With a known source size the target is computed now, which clears byFixedSize again, so
		// getScaledWidth reports pixel sizes; otherwise fixedSize is reported.
		if (sourceWidth > 0 && sourceHeight > 0)
			computeTargetDimension();

		// Set after the computation because applyTargetDimension turns scaling off when the
		// computed size equals the source size.
		scalingActive = true;
	}

	void setHorizontalScale(float sx) {
		this.scaleX = sx;

		// A positive factor gives the pixel width at once when the source width is known, e.g.
		// 1000 × 0.25 gives 250; otherwise byFactor marks it as pending.
		if (sx > 0) {
			scalingActive = true;
			if (sourceWidth > 0) {
				scaledWidth = (int) (sourceWidth * sx);
			} else {
				byFactor = true;
			}
		} else {
			// A non-positive factor turns scaling off only when the other axis's factor is
			// negative or above 1.
			if (scaleY < 0 || scaleY > 1) {
				scalingActive = false;
				byFactor = false;
			}
		}
	}

	/**
	 * The unit of the result depends on the mode: a factor when byFactor is set, the fixed side
	 * when byFixedSize is set, otherwise pixels, and 1 when scaling is off.
	 */
	float getScaledWidth() {
		if (scalingActive)
			if (byFactor)
				return scaleX;
			else if (byFixedSize)
				return fixedSize;
			else
				return scaledWidth;
		return 1f;
	}

	float getScaledHeight() {
		if (scalingActive)
			if (byFactor)
				return scaleY;
			else if (byFixedSize)
				return fixedSize;
			else
				return scaledHeight;
		return 1f;
	}

	void setVerticalScale(float sy) {
		this.scaleY = sy;

		if (sy > 0) {
			scalingActive = true;
			if (sourceHeight > 0) {
				scaledHeight = (int) (sourceHeight * sy);
			} else {
				byFactor = true;
			}
		} else {
			if (scaleX < 0 || scaleX > 1) {
				scalingActive = false;
				byFactor = false;
			}
		}
	}

	/**
	 * Scales a few rows of the source image and remembers the first source
	 * row of the scaled row.
	 */
	void scaleNextRow() {

		int blockCount = getBlockCount();
		// With too few cached rows nothing is scaled, and the call can be repeated after more rows
		// arrive.
		if (cache.size() < blockCount)
			return;

		Vector sources = fetchRows();

		AbstractScale currentScale = getCurrentScale();
		currentScale.setData(sources);
		currentScale.scaleRow();

		int row = currentScale.getRow();
		// The scaler's row index, read after scaleRow, is mapped through rowMap to its first
		// source row.
		this.startRow = rowMap[row];
	}

	/**
	 * Copies rows from Fifo and removes rows from Fifo when they are no longer
	 * needed.
	 */
	Vector fetchRows() {
		int blockCount = getBlockCount();
		Vector sources = new Vector(blockCount);

		for (int i = 0; i < blockCount; i++) {
			sources.add(cache.peekR(i));
		}

		int dstRow = getCurrentScale().getRow();

		if (rowMap == null) {
			buildRowMap();
		}

		// number of source rows consumed by the current scaled row
		int size = rowMap[dstRow + 1] - rowMap[dstRow];
		cache.remove(size);

		return sources;
	}

	public int getRowUpper() {
		return (int) ((float) sourceHeight / scaledHeight * getCurrentScale().getRow() + 1);
	}

	public int getRowLower() {
		return (int) ((float) sourceHeight / scaledHeight * getCurrentScale().getRow());
	}

	public int getStartRow() {
		return startRow;
	}

	int getBlockCount() {
		if (scalingActive)
			return (sourceHeight + scaledHeight - 1) / scaledHeight;
		return 1;
	}

	int getBitsPerPixel() {
		return colorInfo.getBitsPerPixel();
	}

	void createScale() {
		// Only the 8-bit and default scalers get the sharpening settings; each input buffer holds
		// one block of rows, each as wide as the source.
		switch (getBitsPerPixel()) {
			case 1: {
				byte[][] data = new byte[getBlockCount()][sourceWidth];
				byte[][] out = new byte[scaledHeight][scaledWidth];
				currentScale = new BinaryScale(sourceWidth, sourceHeight, data, out);
			}
				break;

			case 2: {
				byte[][] data = new byte[getBlockCount()][sourceWidth];
				int[][] out = new int[scaledHeight][scaledWidth];
				currentScale = new IndexedScale24(sourceWidth, sourceHeight, data, out, getColorModel());
			}
				break;

			case 4: {
				byte[][] data = new byte[getBlockCount()][sourceWidth];
				int[][] out = new int[scaledHeight][scaledWidth];
				currentScale = new IndexedScale24(sourceWidth, sourceHeight, data, out, getColorModel());
			}
				break;

			case 8: {
				byte[][] data = new byte[getBlockCount()][sourceWidth];
				int[][] out = new int[scaledHeight][scaledWidth];
				currentScale = new IndexedAverageScale8(sourceWidth, sourceHeight, data, getColorModel(), out);
				getCurrentScale().sharper = sharper;
				getCurrentScale().smoothFactor = smoothFactor;
			}
				break;

			default: {
				int[][] data = new int[getBlockCount()][];
				for (int i = 0; i < data.length; i++) {
					data[i] = new int[sourceWidth];
				}
				int[][] out = new int[scaledHeight][scaledWidth];
				currentScale = new AverageScale2(sourceWidth, sourceHeight, data, out);
				getCurrentScale().sharper = sharper;
				getCurrentScale().smoothFactor = smoothFactor;
			}
				break;
		}
	}

	private IndexColorModel getColorModel() {
		com.cytania.reader.pro.ColorTable colorTable = colorInfo.getColorTable();
		// Without a color table, a gray ramp is used.
		if (colorTable != null)
			return colorTable.getColorModel();
		else
			return createGrayColorModel();
	}

	int[][] collectIndexRows() {
		int count = cache.size();
		int[][] data = new int[count][];

		for (int i = 0; i < data.length; i++) {
			// Each cached row must be an int array; rows are only peeked, so the cache keeps them.
			data[i] = (int[]) cache.peekR(i);
		}
		int[][] out = new int[scaledHeight][scaledWidth];
		currentScale = new AverageScale2(sourceWidth, sourceHeight, data, out);
		getCurrentScale().sharper = sharper;
		getCurrentScale().smoothFactor = smoothFactor;

		getCurrentScale().doScale();

		return out;
	}

	Object scaleWithColorModel(ColorModel colorModel) {
		byte[][] data = new byte[cache.size()][];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte[]) cache.peekR(i);
		}

		Object out = null;
		// Sizes 2, 4 and 8 cast the model to IndexColorModel, so a model of another kind throws
		// ClassCastException.
		switch (colorModel.getPixelSize()) {
			case 1: {
				byte[][] temp = new byte[scaledHeight][scaledWidth];
				currentScale = new BinaryScale(sourceWidth, sourceHeight, data, temp);
				getCurrentScale().doScale();
				out = temp;
			}
				break;

			case 2:
			case 4: {
				int[][] temp = new int[scaledHeight][scaledWidth];
				currentScale = new IndexedScale24(sourceWidth, sourceHeight, data, temp,
						(IndexColorModel) colorModel);
				getCurrentScale().doScale();
				out = temp;
			}
				break;

			case 8: {
				int[][] temp = new int[scaledHeight][scaledWidth];
				currentScale = new IndexedAverageScale8(sourceWidth, sourceHeight, data,
						(IndexColorModel) colorModel, temp);
				getCurrentScale().sharper = sharper;
				getCurrentScale().smoothFactor = smoothFactor;
				getCurrentScale().doScale();
				out = temp;
			}
				break;

			default:
				throw new IllegalArgumentException();
		}

		return out;
	}

	void setSharper(Float f) {
		// A non-null value turns sharpening on without being stored; if scaling is off, it is
		// first turned on through setFixedSize(1).
		if (f != null) {
			if (!scalingActive)
				setFixedSize(1);
			sharper = true;
		} else {
			sharper = false;
		}
	}

	public void reset() {
		if (currentScale != null)
			currentScale.reset();
		cache.reset();
	}

	public AbstractScale getCurrentScale() {
		// Creating the scaler reads colorInfo, so colorInfo must be set before the first call.
		if (currentScale == null)
			createScale();
		return currentScale;
	}

	/**
	 * Creates a linear 8 bit gray colorModel.
	 */
	private static IndexColorModel createGrayColorModel() {
		byte[] buf = new byte[256];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte) i;
		}
		return new IndexColorModel(8, buf, buf, buf);
	}
}
