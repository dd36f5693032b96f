/*
 * Demosaics a Bayer mosaic by bilinear interpolation over a three-row window, yielding one output
 * row per input row once the window is full. processNextRow accepts row numbers from 2 to
 * height-1. interpolateRow fills the pipeline's output slot from the oldest, middle and newest
 * rows in the window.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.reader.ImageInfo;

public class BilinearBayerFilter extends BayerFilter {

  public BilinearBayerFilter(ImageInfo imageInfo, int tableBits) {
    super(imageInfo, 3, 1, tableBits);
  }

  protected int getXReduction() {
    return 2;
  }

  protected int getYReduction() {
    return 2;
  }

  void interpolateRow(int rowNumber) {
    // Bayer phase offset: 0 for even rows, 2 for odd rows
    int start = (rowNumber & 1) << 1;
    // Columns 0, 1, width-2 and width-1 are skipped and stay 0, because the output arrays are
    // freshly created.
    for (int j = 2; j < width - 2; j++) {
      int left = j - 1;
      int right = j + 1;
      // clamp neighbour columns to the row
      if (left < 0)
        left = 0;
      if (right >= width)
        right = width - 1;
      if (left >= width)
        left = width - 1;
      if (right < 0)
        right = 0;
      char[] r = p.outRows[p.outRows.length - 1][R];
      char[] g = p.outRows[p.outRows.length - 1][G];
      char[] b = p.outRows[p.outRows.length - 1][B];
      char[][][] rr = p.inRows;
      // Worked example: row number 3 gives start 2, so even columns take case 2 and odd columns
      // take case 3; row 2 gives cases 0 and 1. Char sums are added as ints, so they cannot
      // overflow before the division.
      switch (start + (j & 1)) {
        case 0:// green
          g[j] = rr[1][0][j];
          b[j] = (char) ((rr[0][0][j] + rr[2][0][j]) / 2);
          r[j] = (char) ((rr[1][0][left] + rr[1][0][right]) / 2);
          break;
        case 1:// red
          g[j] = (char) ((rr[1][0][left] + rr[1][0][right] + rr[0][0][j] + rr[2][0][j]) / 4);
          r[j] = rr[1][0][j];
          b[j] = (char) ((rr[0][0][left] + rr[0][0][right] + rr[2][0][left] + rr[2][0][right]) / 4);
          break;
        case 2:// blue
          b[j] = rr[1][0][j];
          g[j] = (char) ((rr[1][0][left] + rr[1][0][right] + rr[0][0][j] + rr[2][0][j]) / 4);
          r[j] = (char) ((rr[0][0][left] + rr[0][0][right] + rr[2][0][left] + rr[2][0][right]) / 4);
          break;
        case 3:// green
          g[j] = rr[1][0][j];
          r[j] = (char) ((rr[0][0][j] + rr[2][0][j]) / 2);
          b[j] = (char) ((rr[1][0][left] + rr[1][0][right]) / 2);
          break;
      }
    }
  }

  protected boolean processNextRow(int nextRowToProcess) {
    // Rows 0 and 1 only fill the window; after row n is pushed, the window holds rows n-2 to n.
    if (nextRowToProcess > 1 && nextRowToProcess < height) {
      interpolateRow(nextRowToProcess);
      return true;
    }
    return false;

  }

}
