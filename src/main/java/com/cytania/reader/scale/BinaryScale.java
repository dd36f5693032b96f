/*
 * Turns 1-bit-per-pixel source data, held as one byte array per stream, into an 8-bit grey grid.
 * scaleRow reads every stream in bitData in turn, one bit per source column. It adds the bits that
 * land in the same destination column into row `row`, then evens out the columns by how many bits
 * each received. finish stretches the whole grid so its largest value becomes 255, inverted if
 * requested. Destination size comes from the shape of the dstRows array.
 */
package com.cytania.reader.scale;

import com.cytania.uio.io.BitInputStream;
import com.cytania.util.Vector;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class BinaryScale
    extends AbstractScale {

  int bitsRead, nextStream;

  byte[][] bitData;

  byte[][] dstRows;

  BitInputStream bitStream;

  byte[] rowCounts;

  boolean inverted;

  public BinaryScale(int width, int height, byte[][] srcBytes,
                     byte[][] dstPixels) {
    this.bitData = srcBytes;
    this.dstRows = dstPixels;
    // The destination must have at least one row, and its width is taken from the first row.
    this.dstWidth = dstPixels[0].length;
    this.dstHeight = dstPixels.length;
    setDimensions(width, height);
  }

  public void setData(Vector v) {
    bitData = new byte[v.size()][];
    for (int q = 0; q < v.size(); q++) {
      bitData[q] = (byte[]) v.elementAt(q);
    }
    nextStream = 0;
  }

  public void doScale() {
    reset();
    scaleRow();
    finish();
  }

  public void scaleRow() {
    int r = row++;
    if (r >= dstHeight)
      return;
    if (rowCounts == null)
      rowCounts = new byte[dstWidth];

    for (int q = 0; q < rowCounts.length; q++)
      rowCounts[q] = 0;

    for (int src = 0; src < bitData.length; src++) {
      openNextStream();
      for (int x = 0; x < srcWidth; x++) {
        // Source columns map down by the scale: with 800 source and 200 destination columns,
        // columns 0 to 3 all add into column 0.
        int dx = (int) (x * scaleX);
        dstRows[r][dx] += readBit();
        rowCounts[dx]++;
      }
    }
    int maxCount = 0;
    for (int q = 0; q < rowCounts.length; q++) {
      maxCount = Math.max(rowCounts[q], maxCount);
    }
    // Every column is scaled to match the fullest one as sum * maxCount / count. For example, a
    // column that got 3 bits summing to 2, with maxCount 4, becomes 8 / 3 = 2.
    for (int q = 0; q < dstRows[r].length; q++) {
      int rc = rowCounts[q];
      if (rc == 0)
        rc = 1;
      dstRows[r][q] = (byte) ((dstRows[r][q] * maxCount) / rc);
    }
  }

  public Object getDestination() {
    return dstRows;
  }

  public void finish() {
    int max = 0;
    for (int y = 0; y < dstRows.length; y++) {
      for (int x = 0; x < dstRows[y].length; x++) {
        int aaa = (dstRows[y][x]) & 0xff;
        if (aaa > max)
          max = aaa;
      }
    }

    // The factor stretches the largest value to 255: a maximum of 16 gives f of about 15.94.
    float f = 255 / (float) max;

    if (inverted) {
      for (int y = 0; y < dstRows.length; y++) {
        for (int x = 0; x < dstRows[y].length; x++) {
          int aaa = (dstRows[y][x]) & 0xff;
          // In inverted mode, the largest value becomes 0 and zero becomes 255.
          dstRows[y][x] = (byte) (255 - aaa * f);
        }
      }
    }
    else {
      for (int y = 0; y < dstRows.length; y++) {
        for (int x = 0; x < dstRows[y].length; x++) {
          int aaa = (dstRows[y][x]) & 0xff;
          dstRows[y][x] = (byte) (aaa * f);
        }
      }
    }
  }

  public void setDimensions(int width, int height) {
    this.srcWidth = width;
    this.srcHeight = height;
    scaleX = (float) dstWidth / srcWidth;
    scaleY = (float) dstHeight / srcHeight;
    // Adding 0.9 before truncating rounds up any fraction above 0.1, so a ratio of 2.2 gives 3,
    // and exactly 2 stays 2.
    tw = (int) ((1 / scaleX) + 0.9);
    th = (int) ((1 / scaleY) + 0.9);
  }

  public void reset() {
    row = 0;
    nextStream = 0;
    bitsRead = 0;
    bitStream = null;
  }

  /**
   * Each stream is read one bit per read call, starting at the next unread array.
   */
  private void openNextStream() {
    byte[] data = bitData[nextStream++];
    bitStream = new BitInputStream(new ByteArrayInputStream(data));
    bitStream.setBitsToRead(1);
  }

  /**
   * The end of data and read errors both give 0, so a short array adds dark pixels. bitsRead
   * counts every attempt.
   */
  int readBit() {
    bitsRead++;
    int i = 0;
    try {
      i = bitStream.read();
      if (i == -1) {
        return 0;
      }
    } catch (IOException ioe) {
      return 0;
    }
    return i & 1;
  }

}
