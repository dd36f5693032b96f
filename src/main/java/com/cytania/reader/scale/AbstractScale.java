package com.cytania.reader.scale;

import com.cytania.util.Vector;

abstract public class AbstractScale
{
	static public int toggle;

	/**
	 * source image width
	 */
    protected int srcWidth;

    /**
	 * source image height
	 */
    protected int srcHeight;

    /**
	 * destination image width
	 */
    protected int dstWidth;

    /**
	 * destination image height
	 */
    protected int dstHeight;

    /**
	 * current row to scale
	 */
    protected int row;

    /**
	 * destination/source scale X
	 */
    protected float scaleX;

    /**
	 * destination/source scale Y
	 */
    protected float scaleY;

	public Float smoothFactor;

    public boolean sharper;

    /**
     * number of source pixels sampled per destination pixel, horizontally and vertically
     */
    protected int tw, th;

    abstract public void doScale();

    abstract public Object getDestination();

    abstract public void scaleRow();

    public void reset() {
		row = 0;
	}

    abstract public void setData(Vector data);

    public void finish() {
	}

    public int getRow() {
		return row;
	}

    abstract public void setDimensions(int width, int height);
}
