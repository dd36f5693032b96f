/*
 * Runs a square rank filter over a grid of packed 32-bit pixels, choosing per channel the
 * smallest, middle or largest value in each window. filter(int, int[][]) records the source and
 * its sizes, allocates four channel buffers and sets the rank index for the chosen type. It then
 * walks the window-start rows, and for each interior column it copies the window's alpha, red,
 * green and blue bytes into separate buffers, sorts each buffer and repacks the chosen ranks. The
 * row counters sourceRow and outputRow are shared state that is reset on each call, so one
 * instance must not filter two images at once.
 */
package com.cytania.reader.pro.filter;

public class Median
{
	public static final int TYPE_MIN = -1;
	public static final int TYPE_MEDIAN = 0;
	public static final int TYPE_MAX = 1;

	public Median(int type)
	{
		this.type = type;
	}

	public int[][] filter(int windowRadius, int[][] in)
	{
		source = in;
		result = new int[in.length - windowRadius][in[0].length - windowRadius];
		this.radius = windowRadius;
		height = in.length;
		width = in[0].length;
		allocateWindows(windowRadius);
		filter();
		return result;
	}

	private void allocateWindows(final int radius)
	{
		sourceRow = outputRow = 0;
		windowSize = radius * 2 + 1;
		for (int i = 0; i < channels.length; i++)
		{
			channels[i] = new int[windowSize * windowSize];
		}
		switch (type)
		{
		case TYPE_MIN:
			medianIndex = 0;
			break;
		case TYPE_MEDIAN:
			// For radius 1 the window is 3 by 3, giving 9 samples, and the middle rank is 9 / 2 =
			// 4. TYPE_MIN uses 0 and TYPE_MAX uses 8. Any other type leaves medianIndex at its
			// previous value.
			medianIndex = windowSize * windowSize / 2;
			break;
		case TYPE_MAX:
			medianIndex = windowSize * windowSize - 1;
			break;
		}
	}

	protected void filter()
	{
		// Each pass treats source rows y to y + windowSize - 1 as the window and writes output row
		// y, so with height 5 and radius 1 the passes cover rows 0, 1 and 2.
		for (int y = 0; y <= height - windowSize; y++)
		{
			filterRow();
			outputRow++;
			sourceRow++;
		}
	}

	protected void filterRow()
	{
		for (int x = radius; x < width - radius; x++)
		{
			filterPixel(x);
		}
	}

	// filter pixel on x,y position in image
	protected void filterPixel(final int x)
	{
		fillWindow(x);
		int resultPixel = packPixel();
		// The output column keeps the source column index x, while the output row is the window's
		// top row.
		result[outputRow][x] = resultPixel;
	}

	private int packPixel()
	{
		// Each channel is sorted on its own, so the packed result can mix components from
		// different source pixels.
		insertionSort(channels[0]);
		insertionSort(channels[1]);
		insertionSort(channels[2]);
		insertionSort(channels[3]);
		int resultPixel = (channels[0][medianIndex] << 24) | //
				(channels[1][medianIndex] << 16) | //
				(channels[2][medianIndex] << 8) | //
				(channels[3][medianIndex]);
		return resultPixel;
	}

	int outputRow;

	// fill the window with the color components of the pixels around column x
	// in the current source rows
	private void fillWindow(int x)
	{
		int i = 0;
		for (int xp = 0; xp < windowSize; xp++)
		{
			int y = xp < 0 ? 0 : xp;
			int[] sourceLine = source[sourceRow + y];
			for (int xx = x - radius; xx < x + radius + 1; xx++)
			{
				int pixel = sourceLine[xx];
				int a = (pixel >> 24) & 0xff;
				int r = (pixel >> 16) & 0xff;
				int g = (pixel >> 8) & 0xff;
				int b = (pixel) & 0xff;

				channels[0][i] = a;
				channels[1][i] = r;
				channels[2][i] = g;
				channels[3][i] = b;
				i++;
			}
		}
	}

	static void insertionSort(int[] array)
	{
		for (int i = 0, len = array.length; i < len; ++i)
		{
			// The inner loop stops at the first pair already in order, since everything left of i
			// is already sorted.
			for (int j = i; j > 0; --j)
			{
				int v1 = array[j - 1];
				int v2 = array[j];
				if (v1 > v2)
				{
					int tmp = array[j - 1];
					array[j - 1] = array[j];
					array[j] = tmp;
				}
				else
				{
					break;
				}
			}
		}
	}

	final int[][] channels = new int[4][];
	int[][] source;
	int[][] result;
	int radius;
	int windowSize;
	int width, height;
	int type;
	int medianIndex;
	int sourceRow;
}
