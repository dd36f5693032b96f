/*
 * Downscales an 8-bit indexed image into an ARGB int array by making each target pixel a weighted
 * average of a tw x th window of source colors looked up through the color model. The constructor
 * takes the target size from destPixels and then calls setDimensions, which derives the scale
 * factors and window size and builds the kernel through initWeights. setData can swap in new rows
 * of the same width. doScale fills the whole target, and scaleRow fills one target row per call,
 * driven by the inherited row counter.
 */
package com.cytania.reader.scale;

import com.cytania.java.IndexColorModel;
import com.cytania.util.Vector;

/**
 * Image scaling for indexed images with 8bit pixels.<br>
 * Uses averaging: computes for every target pixel a weighted average of the
 * tw x th source pixels starting at <br>
 * x1 = (int) (x/scaleX); y1 = (int)(y/scaleY); <br>
 * The weights are taken from a sine based kernel computed in initWeights().
 * The resulting pixel is always opaque.<br>
 */
public class IndexedAverageScale8 extends AbstractScale
{

  byte[][] indexRows;
  int[][] destPixels;

  IndexColorModel colorModel;

  double[] kernelScratch1;
  double[] kernelScratch2;
  double[] kernelScratch3;
  double[] kernelWeights;
  double kernelNorm;

  public IndexedAverageScale8(int srcWidth, int srcHeight, byte[][] indexRows,
      IndexColorModel colorModel, int[][] destPixels) {
    this.indexRows = indexRows;
    this.colorModel = colorModel;
    this.destPixels = destPixels;

    // The target size must be set before setDimensions, because the scale factors are computed
    // from it.
    dstWidth = destPixels[0].length;
    dstHeight = destPixels.length;

    setDimensions(srcWidth, srcHeight);
  }

  public void setData(Vector data) {
    byte[][] rows = new byte[data.size()][];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = (byte[]) data.elementAt(i);
    }
    // Only the first row's width is checked against srcWidth, and an empty vector fails on rows[0]
    // before the check.
    if (srcWidth != rows[0].length)
      throw new IllegalArgumentException();
    indexRows = rows;
  }

  public void setDimensions(int srcWidth, int srcHeight) {
    this.srcWidth = srcWidth;
    this.srcHeight = srcHeight;
    scaleX = dstWidth / (float) this.srcWidth;
    scaleY = dstHeight / (float) this.srcHeight;

    // The window size is the rounded inverse scale but at least 2: halving gives 1/0.5 = 2,
    // quartering gives 4, and enlarging by 3 gives round(0.33) = 0, raised to 2.
    tw = Math.max(Math.round(1 / scaleX), 2);
    th = Math.max(Math.round(1 / scaleY), 2);

    kernelWeights = new double[tw * th];

    kernelScratch1 = new double[tw * th];
    kernelScratch2 = new double[tw * th];
    kernelScratch3 = new double[tw * th];

    initWeights();
  }

  public void doScale() {
    for (int y = 0; y < dstHeight; y++) {
      for (int x = 0; x < dstWidth; x++) {
        destPixels[y][x] = computeAveragePixel(x, y);
      }
    }
  }

  public void scaleRow() {
    for (int x = 0; x < dstWidth; x++) {
      destPixels[row][x] = computeAveragePixel(x, row);
    }
    row++;
  }

  public Object getDestination() {
    return destPixels;
  }

  int computeAveragePixel(int dstX, int dstY) {
    // The window starts at the source pixel this target maps back to and extends right and down.
    final int xcenter = (int) (dstX / scaleX);
    final int ycenter = (int) (dstY / scaleY);

    double blue = 0;
    double green = 0;
    double red = 0;

    for (int y = 0; y < th; y++) {
      for (int x = 0; x < tw; x++) {
        int sy = Math.min(ycenter + y, indexRows.length - 1);
        // Positions past the last row or column are clamped to it, so edge pixels repeat in the
        // window.
        int sx = Math.min(xcenter + x, indexRows[0].length - 1);
        // Masking with 0xFF turns the signed byte into an index 0..255, and the alpha of the
        // looked-up color is ignored.
        int pixel = colorModel.getRGB(indexRows[sy][sx] & 0xFF);
        blue += kernelWeights[y * tw + x] * (pixel & 0xff);
        green += kernelWeights[y * tw + x] * ((pixel >> 8) & 0xff);
        red += kernelWeights[y * tw + x] * ((pixel >> 16) & 0xff);
      }
    }

    // Dividing by the kernel sum turns the weighted sum into an average, and because every weight
    // is non-negative each channel stays within 0..255.
    int blue1 = (int) Math.round(blue / kernelNorm);
    int green1 = (int) Math.round(green / kernelNorm);
    int red1 = (int) Math.round(red / kernelNorm);
    float f = 0.5f;
    if (smoothFactor != null) {
      f = smoothFactor.floatValue();
    }
    // In sharper mode the average is blended with the single pixel at the window middle, with f as
    // the average's share: at the default 0.5, an average red of 100 and a middle red of 200 give
    // 150.
    if (sharper) {
      int sx = Math.min(xcenter + tw / 2, indexRows[0].length - 1);
      int sy = Math.min(ycenter + th / 2, indexRows.length - 1);
      int pixel = colorModel.getRGB(indexRows[sy][sx] & 0xFF);
      int blue2 = (pixel & 0xff);
      int green2 = ((pixel >> 8) & 0xff);
      int red2 = ((pixel >> 16) & 0xff);
      blue1 = (int) (blue1 * f + blue2 * ((1 - f)));
      green1 = (int) (green1 * f + green2 * ((1 - f)));
      red1 = (int) (red1 * f + red2 * ((1 - f)));
    }
    // Since each channel is within 0..255, the additions never carry into the neighbouring byte.
    int result = 0xFF000000 + (red1 << 16) + (green1 << 8) + blue1;
    return result;
  }

  void initWeights() {
    double fncx[] = new double[tw];
    double fncy[] = new double[th];

    // Each axis factor is 1 + sin(3π/(n+1)·(i+1)), which lies in 0..2. For n = 2 the sines are of
    // π and 2π, so every weight is 1 and the kernel is a plain mean. For n = 4 the factors are
    // about 1.95, 0.41, 0.41, 1.95.
    for (int i = 0; i < tw; i++) {
      fncx[i] = 1 + Math.sin(Math.PI * 3 / (tw + 1) * (i + 1));
    }
    for (int i = 0; i < th; i++) {
      fncy[i] = 1 + Math.sin(Math.PI * 3 / (th + 1) * (i + 1));
    }

    double sum = 0;
    for (int y = 0; y < th; y++) {
      for (int x = 0; x < tw; x++) {
        // The 2D weight is the mean of the x and y factors, not their product, and their sum
        // becomes kernelNorm for the division in computeAveragePixel.
        kernelWeights[y * tw + x] = (fncx[x] + fncy[y]) / 2;
        sum += kernelWeights[y * tw + x];
      }
    }
    kernelNorm = sum;
  }
}
