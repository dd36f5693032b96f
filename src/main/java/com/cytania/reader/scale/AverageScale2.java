/*
 * Downscales a source image by box averaging: each destination pixel maps back to a source origin
 * and averages a tw by th block of source pixels, clamped at the edges. doScale fills the whole
 * destination, and scaleRow fills one row per call. averagePixel is also called directly by
 * AMScale.
 */
package com.cytania.reader.scale;

import com.cytania.util.Vector;

public class AverageScale2 extends AbstractScale {

	int[][] sourceRows;
	int[][] dstRows;

	public AverageScale2(int srcWidth, int srcHeight, int[][] sourceRows, int[][] dstRows) {
		this.sourceRows = sourceRows;
		this.dstRows = dstRows;
		dstHeight = this.dstRows.length;
		dstWidth = this.dstRows[0].length;
		setDimensions(srcWidth, srcHeight);
	}

	public void setDimensions(int srcWidth, int srcHeight) {
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
		scaleX = dstWidth / (float) this.srcWidth;
		scaleY = dstHeight / (float) this.srcHeight;
		// Block size is the rounded source-per-destination ratio, never below 2. Halving 200 to
		// 100 gives scaleX 0.5 and tw 2, and upscaling also yields 2.
		tw = Math.max(Math.round(1/scaleX), 2);
		th = Math.max(Math.round(1/scaleY), 2);
	}

	public void setData(Vector data) {
		int[][] rows = new int[data.size()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (int[]) data.elementAt(i);
		}
		if (srcWidth != rows[0].length)
			throw new IllegalArgumentException();
		sourceRows = rows;
	}

	/**
	 * @see com.cytania.reader.scale.AbstractScale#doScale()
	 */
	public void doScale() {

        for (int y = 0; y < dstRows.length; y++) {
            for (int x = 0; x < dstRows[y].length; x++) {
                dstRows[y][x] = averagePixel(x, y);
            }
        }
    }

	/**
	 * @see com.cytania.reader.scale.AbstractScale#scaleRow()
	 */
	public void scaleRow()
	{
		if (row < dstRows.length)
		{
			for (int x = 0; x < dstWidth; x++)
			{
				dstRows[row][x] = averagePixel(x, row);
			}
			row++;
		}
	}

	public Object getDestination()
    {
		return dstRows;
	}

	int averagePixel(int x, int y)
    {
        // With scaleX 0.5, destination x 3 starts at source x 6.
        int srcX = (int)(x / scaleX);
        int srcY = (int)(y / scaleY);
        long red = 0;
        long green = 0;
        long blue = 0;
        long alpha = 0;
        int h = sourceRows.length;
        int w = sourceRows[0].length - 1;
        int _y = 0;
        for (int tY = srcY; _y < th; tY++) {
            int[] pixels = sourceRows[Math.min(tY, h-1)];
            // A null row is replaced by the row above the clamped index.
            if(pixels == null) {
                pixels = sourceRows[Math.min(tY, h-1)-1];
            }
            int _x = 0;
            for (int tX = srcX; _x < tw; tX++) {
                int pixel = pixels[ Math.min(tX, w)];
                red += pixel & 0xff;
                green += (pixel >> 8) & 0xff;
                blue += (pixel >> 16) & 0xff;
                alpha += (pixel >> 24) & 0xff;
                _x++;
            }
            _y++;
        }
        int tc = tw * th;
        // Sums are kept in long so large blocks cannot overflow. Dividing by the sample count,
        // which includes clamped repeats, gives the mean.
        red = (int)(red / tc) & 0xff;
        green = (int)(green / tc) & 0xff;
        blue = (int)(blue / tc) & 0xff;
        alpha = (int)(alpha / tc) & 0xff;

        // Each channel is written back to the same bit position it was read from.
        return (int)(alpha << 24 | blue << 16 | green << 8 | red);
    }
}
