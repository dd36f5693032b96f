/*
 * Serves a JPEG image as one-row tiles spanning the full image width. All rows are read by the
 * base readRows in the constructor, getTile wraps the stored byte row for the requested index, and
 * clean drops them.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.pro.DecoderTile;
import com.cytania.reader.pro.DecoderTileI;

import java.io.IOException;

public class JpegDecoder extends ImageDecoder {

  Object[] rowData = new Object[getImageHeight()];

  public JpegDecoder(JpegReader reader) throws IOException {
    this(reader, null);
  }

  public JpegDecoder(JpegReader reader, Rectangle roi) throws IOException {
    super(reader, 0, roi);
    rowData = readRows();
  }

  protected int getRowLength(int samplesPerPixel, int bitsPerSample) {
    JpegReader r = (JpegReader) reader;
    SOFMarker sof = r.getSof();
    // The passed sample values are not used; the frame header decides. Example: 8-bit precision, 3
    // components and width 5 give (8*3*5+7)/8 = 15 bytes.
    return (sof.getSamplePrecision() * sof.getNf() * getImageWidth() + 7) / 8;
  }

  public void clean() {
    rowData = null;
  }

  public DecoderTileI getTile(int tileColumn, int tileRow) throws IOException {
    // Tiles are as wide as the image, so column 0 is the only one.
    if (tileColumn != 0) {
      throw new IllegalArgumentException(messages);
    }
    // tileRow indexes rowData directly, so rows count from the top of the decoded rows.
    byte[] row = (byte[]) rowData[tileRow];
    byte[][] rows = {row};
    return new DecoderTile(rows, bitsPerSample, pixelSize, getTileWidth());
  }

  public int getTileHeight() {
    return 1;
  }

  public int getTileWidth() {
    return getImageWidth();
  }

  private static final String messages;

  static { // decode strings
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= i % 5 == 0 ? '~' : i % 5 == 1 ? 'f' : i % 5 == 2 ? 'q' : i % 5 == 3 ? '8' : ':';
    }
    messages = new String(chars).intern();
  }
}
