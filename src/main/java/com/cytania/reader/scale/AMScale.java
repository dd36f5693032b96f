/*
 * Scales a source image into a preallocated destination by running two helper scalers over the
 * same source and destination rows. Each destination pixel is the channel-wise mean of an averaged
 * pixel and a median pixel. New dimensions and data are forwarded to both helpers so all three
 * stay in step. doScale fills every pixel at once, while scaleRow fills one row per call.
 */
package com.cytania.reader.scale;

import com.cytania.util.Vector;

public class AMScale extends AbstractScale {


    int[][] sourceRows;
	int[][] dstRows;

    AverageScale2 averageScaler;
    MedianScale medianScaler;

	public AMScale(int srcWidth, int srcHeight, int[][] sourceRows, int[][] dstRows) {
		this.sourceRows = sourceRows;
		this.dstRows = dstRows;
		dstHeight = this.dstRows.length;
		dstWidth = this.dstRows[0].length;
        averageScaler = new AverageScale2(srcWidth, srcHeight, sourceRows, dstRows);
        medianScaler = new MedianScale(srcWidth, srcHeight, sourceRows, dstRows);
		// Must run after both helpers are created, because setDimensions forwards to them.
		setDimensions(srcWidth, srcHeight);
	}

	public void setDimensions(int srcWidth, int srcHeight) {
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
		scaleX = dstWidth / (float) this.srcWidth;
		scaleY = dstHeight / (float) this.srcHeight;
		tw = Math.max(Math.round(1/scaleX), 2);
		th = Math.max(Math.round(1/scaleY), 2);
        averageScaler.setDimensions(srcWidth, srcHeight);
        medianScaler.setDimensions(srcWidth, srcHeight);
    }

	public void setData(Vector data) {
		int[][] rows = new int[data.size()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (int[]) data.elementAt(i);
		}
		// An empty vector fails on rows[0], and a width mismatch throws IllegalArgumentException
		// before either helper is updated.
		if (srcWidth != rows[0].length)
			throw new IllegalArgumentException();
		sourceRows = rows;
        averageScaler.setData(data);
        medianScaler.setData(data);
    }

	/**
	 * @see com.cytania.reader.scale.AbstractScale#doScale()
	 */
	public void doScale() {

        for (int y = 0; y < dstRows.length; y++) {
            for (int x = 0; x < dstRows[y].length; x++) {
                dstRows[y][x] = blendPixel(x, y);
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
				dstRows[row][x] = blendPixel(x, row);
			}
			// Advancing row lets repeated calls walk down the image; once row reaches the height,
			// calls do nothing until reset.
			row++;
		}
	}

	public Object getDestination()
    {
		return dstRows;
	}

	/**
	 * Channel-wise mean of the average-scaled and the median-scaled pixel.
	 */
	int blendPixel(int x, int y)
    {
        int a = averageScaler.averagePixel(x,y);
        int b = medianScaler.computeMedianPixel(x,y);
        // The unsigned shift keeps alpha in 0..255, and integer division truncates, so red values
        // of 100 and 51 give 75.
        int alpha = ((a >>> 24) + (b >>> 24)) / 2;
        int red = ((a >> 16 & 0xFF) + (b >> 16 & 0xFF)) / 2;
        int green = ((a >> 8 & 0xFF) + (b >> 8 & 0xFF)) / 2;
        int blue = ((a & 0xFF) + (b & 0xFF)) / 2;
        return alpha << 24 | red << 16 |
                green << 8 | blue;
    }

}
