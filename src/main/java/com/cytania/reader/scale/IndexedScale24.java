/*
 * Scales an indexed image by forward mapping: each source pixel is decoded and written, made
 * opaque, to target cell ((int)(x*scaleX), (int)(y*scaleY)). Source rows hold packed indexes of
 * the color model's pixel size and are read through a BitInputStream. nextSourceRow replaces that
 * stream for each row and advances nextRow. Both doScale and scaleRow consume rows starting from
 * nextRow, so reset must return it to 0 before a full pass can run again.
 */
package com.cytania.reader.scale;

import com.cytania.java.IndexColorModel;
import com.cytania.uio.io.BitInputStream;
import com.cytania.util.Vector;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Scaler for indexed images; pixels are read with the pixel size of the color model.
 */
public class IndexedScale24 extends AbstractScale
{

  int pixelSize;
  byte[][] srcRows;
  int[][] destPixels;
  IndexColorModel colorModel;

  int pixelsRead;
  int nextRow;
  BitInputStream bitStream;

  public IndexedScale24(int srcWidth, int srcHeight, byte[][] srcRows, int[][] destPixels,
      IndexColorModel colorModel) {
    this.colorModel = colorModel;
    this.srcRows = srcRows;
    this.destPixels = destPixels;
    pixelSize = colorModel.getPixelSize();

    dstWidth = destPixels[0].length;
    dstHeight = destPixels.length;

    setDimensions(srcWidth, srcHeight);
  }

  public void setData(Vector data) {
    byte[][] rows = new byte[data.size()][];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = (byte[]) data.elementAt(i);
    }
    if (srcWidth != rows[0].length)
      throw new IllegalArgumentException();
    srcRows = rows;
  }

  public void doScale() {
    for (int y = 0; y < srcHeight; y++) {
      nextSourceRow();
      for (int x = 0; x < srcWidth; x++) {
        // When shrinking, several source pixels hit the same target cell and the last one written
        // wins; when enlarging, target cells that no source pixel maps to are left unchanged.
        int dstY = (int) (y * scaleY);
        int dstX = (int) (x * scaleX);
        int pixel = readPixel();
        destPixels[dstY][dstX] = 255 << 24 | pixel;
      }
    }
  }

  public void scaleRow() {
    // The target row is derived from nextRow, read before nextSourceRow advances it; the inherited
    // row counter is only incremented here.
    int y = nextRow;
    nextSourceRow();
    for (int x = 0; x < srcWidth; x++) {
      int dstY = (int) (y * scaleY);
      int dstX = (int) (x * scaleX);
      int pixel = readPixel();
      destPixels[dstY][dstX] = 255 << 24 | pixel;
    }
    row++;
  }

  public Object getDestination() {
    return destPixels;
  }

  public void reset() {
    nextRow = 0;
    pixelsRead = 0;
    bitStream = null;
  }

  public void setDimensions(int srcWidth, int srcHeight) {
    this.srcWidth = srcWidth;
    this.srcHeight = srcHeight;
    scaleX = dstWidth / (float) this.srcWidth;
    scaleY = dstHeight / (float) this.srcHeight;

    // Adding 0.9 before truncating rounds the inverse scale up unless its fraction is below 0.1,
    // so 2.5 gives 3 and 2.05 gives 2.
    tw = (int) (1 / scaleX + 0.9);
    th = (int) (1 / scaleY + 0.9);
  }

  private void nextSourceRow() {
    // Each row gets a fresh stream, so bit alignment restarts at the start of every row.
    bitStream = new BitInputStream(new ByteArrayInputStream(srcRows[nextRow++]));
    bitStream.setBitsToRead(pixelSize);

  }

  public int getNextRow() {
    return nextRow;
  }

  int readPixel() {
    pixelsRead++;
    try {
      int index = bitStream.read();
      // End of stream yields 0, which becomes opaque black once the alpha is ORed in, and a read
      // error gives the same result.
      return (index == -1) ? 0 : colorModel.getRGB(index & 0xFF);
    } catch (IOException e) {
      return 0;
    }
  }
}
