/*
 * Shrinks a packed ARGB int image by giving each destination pixel the weighted average of a
 * tw-by-th block of source pixels, starting where that pixel maps back into the source.
 * setDimensions derives the scale factors, block size and weight table, so dstWidth and dstHeight
 * must be set before it runs, as the constructor does. Results go to dstPixels as packed ints,
 * either all at once or one row per scaleRow call, or into a caller's byte array at four bytes per
 * pixel.
 */
package com.cytania.reader.scale;

import com.cytania.util.Vector;

import java.io.IOException;

public class AverageScale3
    extends AbstractScale {

  int[] srcPixels;

  int[] dstPixels;

  double bufA[];
  double bufB[];
  double bufC[];

  double[] weights;

  double weightSum;

  boolean useCenter;

  public AverageScale3(int width, int height, int[] srcPixels, int dstWidth,
                       int dstHeight, int[] dstPixels) throws IOException {
    this.srcPixels = srcPixels;
    this.dstPixels = dstPixels;
    this.dstHeight = dstHeight;
    this.dstWidth = dstWidth;
    setDimensions(width, height);
  }

  public void setData(Vector d) {
    srcPixels = (int[]) d.elementAt(0);
  }

  public void setDimensions(int width, int height) {
    this.srcWidth = width;
    this.srcHeight = height;
    // Block size is the rounded reciprocal of the scale, at least 2: 400 source to 100 destination
    // gives 0.25 and tw 4, while upscaling by 2 gives round(0.5) = 1, raised to 2.
    scaleX = (float) dstWidth / srcWidth;
    scaleY = (float) dstHeight / srcHeight;
    tw = Math.max(Math.round(1 / scaleX), 2);
    th = Math.max(Math.round(1 / scaleY), 2);
    weights = new double[tw * th];
    bufA = new double[tw * th];
    bufB = new double[tw * th];
    bufC = new double[tw * th];
    computeWeights();
  }

  public void doScale() {
    int cnt = 0;
    for (int y = 0; y < dstHeight; y++) {
      for (int x = 0; x < dstWidth; x++) {
        dstPixels[cnt++] = computeArgb(x, y);
      }
    }
  }

  public void scaleRow() {
    // Each call fills the destination row at the inherited row counter and then advances it, so
    // rows come out in order.
    int start = row * dstWidth;
    for (int x = 0; x < dstWidth; x++) {
      dstPixels[start + x] = computeArgb(x, row);
    }
    row++;
  }

  public Object getDestination() {
    return dstPixels;
  }

  /**
   * dst needs room for dstWidth * dstHeight * 4 bytes, filled in row-major pixel order.
   */
  public void doScale(byte[] dst) {
    int cnt = 0;
    byte[] buf = new byte[4];
    for (int y = 0; y < dstHeight; y++) {
      for (int x = 0; x < dstWidth; x++) {
        computeBytes(x, y, buf);
        for (int q = 0; q < buf.length; q++) {
          dst[cnt++] = buf[q];

        }
      }
    }
  }

  int computeArgb(int x1, int y1) {
    double v1 = 0;
    double v2 = 0;
    double v3 = 0;
    double a = 0;

    // Top-left source corner of the block: with scaleX 0.25, destination x 3 maps to source column
    // 12.
    int dx = (int) (x1 / scaleX);
    int dy = (int) (y1 / scaleY);

    for (int y = 0; y < th; y++) {
      for (int x = 0; x < tw; x++) {
        int yy = y + dy;
        int xx = x + dx;

        // Blocks running past the right or bottom edge reuse the last column or row instead of
        // reading outside the image.
        xx = Math.min(xx, srcWidth - 1);
        yy = Math.min(yy, srcHeight - 1);

        int pixel = srcPixels[yy * srcWidth + xx];

        int b1 = pixel & 0xff;
        int b2 = (pixel >> 8) & 0xff;
        int b3 = (pixel >> 16) & 0xff;
        int b4 = (pixel >> 24) & 0xff;

        // Weights are stored row-major, th rows of tw entries.
        int p = y * tw + x;

        a += weights[p] * b4;

        v1 += weights[p] * b1;

        v2 += weights[p] * b2;

        v3 += weights[p] * b3;
      }
    }

    // Dividing by the total weight turns the weighted sum back into a 0 to 255 channel value.
    int r1 = ((int) (v1 / weightSum) & 0xff);
    int r2 = ((int) (v2 / weightSum) & 0xff);
    int r3 = ((int) (v3 / weightSum) & 0xff);
    int r4 = ((int) (a / weightSum) & 0xff);

    // Channels are repacked in the same bit positions they were read from.
    return r4 << 24 | r3 << 16 | r2 << 8 | r1;
  }

  /**
   * Computes the same weighted average as computeArgb, and writes the four channels into result,
   * which must hold at least four bytes.
   */
  byte[] computeBytes(int x1, int y1, byte[] result) {
    double v1 = 0;
    double v2 = 0;
    double v3 = 0;
    double a = 0;

    int dx = (int) (x1 / scaleX);
    int dy = (int) (y1 / scaleY);

    for (int y = 0; y < th; y++) {
      for (int x = 0; x < tw; x++) {
        int yy = y + dy;
        int xx = x + dx;

        xx = Math.min(xx, srcWidth - 1);
        yy = Math.min(yy, srcHeight - 1);

        int pixel = srcPixels[yy * srcWidth + xx];

        int b1 = pixel & 0xff;
        int b2 = (pixel >> 8) & 0xff;
        int b3 = (pixel >> 16) & 0xff;
        int b4 = (pixel >> 24) & 0xff;

        int p = y * tw + x;

        a += weights[p] * b4;

        v1 += weights[p] * b1;

        v2 += weights[p] * b2;

        v3 += weights[p] * b3;
      }
    }

    int r1 = ((int) (v1 / weightSum) & 0xff);
    int r2 = ((int) (v2 / weightSum) & 0xff);
    int r3 = ((int) (v3 / weightSum) & 0xff);
    int r4 = ((int) (a / weightSum) & 0xff);

    // With useCenter, the average is blended half and half with one source pixel. That pixel's
    // position is the window's start plus half the block size, clamped to the edge.
    if (useCenter) {
      x1 = Math.min(dx + tw / 2, srcWidth - 1);
      y1 = Math.min(dy + th / 2, srcHeight - 1);
      int pixel = srcPixels[y1 * srcWidth + x1];
      int b1 = pixel & 0xff;
      int b2 = (pixel >> 8) & 0xff;
      int b3 = (pixel >> 16) & 0xff;
      int b4 = (pixel >> 24) & 0xff;
      r1 = (r1 + b1) / 2;
      r2 = (r2 + b2) / 2;
      r3 = (r3 + b3) / 2;
      r4 = (r4 + b4) / 2;
    }
    // bytes are written as bits 16-23, 8-15, 0-7, 24-31
    result[0] = (byte) r3;
    result[1] = (byte) r2;
    result[2] = (byte) r1;
    result[3] = (byte) r4;

    return result;
  }

  /**
   * Each axis gets a bump 1 + sin(pi * (i + 1) / (n + 1)), which is larger toward the middle of
   * the block and never below 1. Each cell's weight is the mean of its column and row values, and
   * weightSum is their total. For a 2 by 2 block, both sine terms are sin(pi/3) and sin(2pi/3),
   * about 0.866. Every weight is then about 1.866 and the sum is about 7.464, so the result is a
   * plain mean.
   */
  void computeWeights() {
    double max1 = 0;
    double[] wx2 = new double[tw];
    for (int i2 = 0; i2 < tw; i2++) {
      wx2[i2] = 1 + Math.sin((Math.PI / (tw + 1)) * (i2 + 1));
    }
    double[] wy2 = new double[th];
    for (int i2 = 0; i2 < th; i2++) {
      wy2[i2] = 1 + Math.sin((Math.PI / (th + 1)) * (i2 + 1));
    }
    for (int tx = 0; tx < th; tx++) {
      for (int i2 = 0; i2 < tw; i2++) {
        weights[tx * tw + i2] = (wx2[i2] + wy2[tx]) / 2;
        max1 += weights[tx * tw + i2];
      }
    }
    weightSum = max1;
  }

}
