/*
 * Scales an ARGB image by taking, for each target pixel, the per-channel median of a tw x th
 * source window starting at the mapped source position. computeMedianPixel fills four shared
 * channel buffers (alpha, red, green, blue). medianOfChannels sorts each buffer and packs the
 * middle entries back into one pixel. setDimensions sizes those buffers and medianIndex, so it
 * must run before any scaling, and the constructor calls it.
 */
package com.cytania.reader.scale;

import com.cytania.util.Vector;

public class MedianScale extends AbstractScale
{

  int[][] srcPixels;
  int[][] destPixels;
  final int[][] channelBuffers = new int[4][];
  int medianIndex;

  public MedianScale(int srcWidth, int srcHeight, int[][] srcPixels, int[][] destPixels) {
    this.srcPixels = srcPixels;
    this.destPixels = destPixels;
    dstHeight = this.destPixels.length;
    dstWidth = this.destPixels[0].length;

    setDimensions(srcWidth, srcHeight);
  }

  /**
   * Computes the scale factors and allocates the channel buffers.
   *
   */
  public void setDimensions(int srcWidth, int srcHeight) {
    this.srcWidth = srcWidth;
    this.srcHeight = srcHeight;
    scaleX = dstWidth / (float) this.srcWidth;
    scaleY = dstHeight / (float) this.srcHeight;

    // The window is at least 2 wide and high, so it holds four or more samples; shrinking 600 to
    // 200 gives a 3 x 3 window.
    tw = Math.max(Math.round(1 / scaleX), 2);
    th = Math.max(Math.round(1 / scaleY), 2);

    for (int c = 0; c < channelBuffers.length; c++) {
      channelBuffers[c] = new int[tw * th];
    }
    // With 9 samples this is index 4, the true middle. For even counts it picks the upper of the
    // two middle values, for example index 2 of entries 0..3 in a 2 x 2 window.
    medianIndex = (th * tw) / 2;
  }

  public void setData(Vector data) {
    int[][] rows = new int[data.size()][];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = (int[]) data.elementAt(i);
    }
    if (srcWidth != rows[0].length)
      throw new IllegalArgumentException();
    srcPixels = rows;
  }

  public void doScale() {
    for (int y = 0; y < destPixels.length; y++) {
      for (int x = 0; x < destPixels[y].length; x++) {
        destPixels[y][x] = computeMedianPixel(x, y);
      }
    }
  }

  public void scaleRow() {
    // Calls made after the last target row do nothing.
    if (row < destPixels.length) {
      for (int x = 0; x < dstWidth; x++) {
        destPixels[row][x] = computeMedianPixel(x, row);
      }
      row++;
    }
  }

  public Object getDestination() {
    return destPixels;
  }

  /**
   * Compute color values for pixel
   * @param dstX
   * @param dstY
   * @return median pixel
   */
  int computeMedianPixel(int dstX, int dstY) {
    final int xcenter = (int) (dstX / scaleX);
    final int ycenter = (int) (dstY / scaleY);

    int y1 = srcPixels.length - 1;
    int x1 = srcPixels[0].length - 1;
    int pos = 0;
    // pos runs through 0..tw*th-1, so every buffer entry is overwritten on each call and no
    // clearing is needed.
    for (int y = 0; y < th; y++) {
      int sy = Math.min(ycenter + y, y1);
      int[] srcRow = srcPixels[sy];
      // A missing source row is replaced by the row above it.
      if (srcRow == null) {
        srcRow = srcPixels[sy - 1];
      }
      for (int x = 0; x < tw; x++) {
        // Columns past the right edge are clamped, so the last column repeats.
        int sx = Math.min(xcenter + x, x1);
        int pixel = srcRow[sx];
        int alpha = (pixel >> 24) & 0xff;
        int red = (pixel >> 16) & 0xff;
        int green = (pixel >> 8) & 0xff;
        int blue = pixel & 0xff;
        channelBuffers[0][pos] = alpha;
        channelBuffers[1][pos] = red;
        channelBuffers[2][pos] = green;
        channelBuffers[3][pos++] = blue;
      }
    }

    int result = medianOfChannels();

    return result;
  }

  private int medianOfChannels() {
    // The channels are sorted independently, so the result can combine, for example, the red of
    // one source pixel with the green of another.
    insertionSort(channelBuffers[0]);
    insertionSort(channelBuffers[1]);
    insertionSort(channelBuffers[2]);
    insertionSort(channelBuffers[3]);
    return (channelBuffers[0][medianIndex] << 24) | (channelBuffers[1][medianIndex] << 16)
        | (channelBuffers[2][medianIndex] << 8) | channelBuffers[3][medianIndex];
  }

  /**
   * Sorts ascending in place by swapping each element left until its neighbour is not larger; the
   * cost is quadratic in tw*th.
   */
  static void insertionSort(int[] array) {
    for (int i = 0; i < array.length; i++) {
      for (int j = i; j > 0 && array[j - 1] > array[j]; j--) {
        int tmp = array[j - 1];
        array[j - 1] = array[j];
        array[j] = tmp;
      }
    }
  }
}
