/*
 * Decodes a PNG eagerly in the constructor. A PngRowListener on the reader stores each row that
 * the PReader emits into rowData, relative to the region of interest. getTile later hands one
 * stored row out as a planar one-row tile.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.png.PReader;
import com.cytania.reader.png.PngReader;
import com.cytania.reader.pro.DecoderTileI;
import com.cytania.reader.pro.PlanarDecoderRow;

import java.io.IOException;

public class PngDecoder extends ImageDecoder {

  PReader pReader;
  Object[] rowData;

  public PngDecoder(PngReader reader) throws IOException {
    this(reader, null);
  }

  public PngDecoder(PngReader reader, Rectangle roi) throws IOException {
    super(reader, 0, roi);
    // One slot per row of the region, or of the whole image when there is no region.
    rowData = new Object[roi != null ? roi.height : reader.getHeight(0)];
    PngRowListener listener = new PngRowListener(this);
    reader.addEventListener(listener);
    // the rows of the region, at region rows
    Rectangle region = reader.getROI(0);
    // The PReader is built while the reader carries this decoder's region, and the reader's
    // previous region is restored right after.
    reader.setROI(0, roi);
    pReader = new PReader(reader, 7, true);
    reader.setROI(0, region);
    try {
      pReader.readPNG();
    } catch (IOException e) {
    }
    // rows the reader puts out later (for its producer) are not this decoder's
    reader.removeEventListener(listener);
  }

  public void clean() {
    rowData = null;
  }

  protected int getRowLength(int samplesPerPixel, int bitsPerSample) {
    // Example: 3 samples of 8 bits give (24+7)/8 + 1 = 4 bytes.
    return (samplesPerPixel * bitsPerSample + 7) / 8 + 1;
  }

  public DecoderTileI getTile(int tileColumn, int tileRow) throws IOException {
    if (tileColumn != 0) {
      throw new IllegalArgumentException(messages);
    }
    // Each slot holds the byte[][] that the listener stored from the load event, handed on as
    // separate planes.
    byte[][] rows = (byte[][]) rowData[tileRow];
    return new PlanarDecoderRow(rows, bitsPerSample, getImageWidth());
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
      chars[i] ^= i % 5 == 0 ? 'l' : i % 5 == 1 ? '\n' : i % 5 == 2 ? '\u0019' : i % 5 == 3 ? 'x' : '?';
    }
    messages = new String(chars).intern();
  }
}
