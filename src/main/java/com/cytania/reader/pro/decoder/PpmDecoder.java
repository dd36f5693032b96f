/*
 * Serves PPM pixel rows as one-row tiles. It reads the pixel data forward from a child input that
 * starts at the reader's data start. Rows are decoded only when asked for and cached, so a request
 * for a later row first reads every row before it.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.ppm.PPMReader;
import com.cytania.reader.pro.DecoderTile;
import com.cytania.reader.pro.DecoderTileI;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class PpmDecoder extends ImageDecoder {

  RandomAccessInput dataInput;
  /** rows read so far, in file order: the data is read forward only */
  byte[][] rows;
  int rowsRead;

  public PpmDecoder(PPMReader reader) throws IOException {
    this(reader, null);
  }

  public PpmDecoder(PPMReader reader, Rectangle roi) throws IOException {
    super(reader, 0, roi);
    // The child input spans from the data start to the end of the input, so position 0 is the
    // first pixel byte.
    dataInput = new UIOStreamBuilder(reader.getInput()).
        setStart(reader.getDataStart()).
        setLength(reader.getInput().length() - reader.getDataStart()).
        create();

    dataInput.seek(0);
    rows = new byte[reader.getHeight(0)][];
  }

  public void clean() {

  }

  protected int getRowLength(int samplesPerPixel, int bitsPerSample) {
    return ((samplesPerPixel * bitsPerSample + 7) / 8);
  }

  public DecoderTileI getTile(int tileColumn, int tileRow) throws IOException {
    // Bytes in one full image row: width 10 at 24 bits per pixel gives (240+7)/8 = 30.
    int size = (reader.getWidth(0) * reader.getPixelSize(0) + 7) / 8;
    // tileRow counts within the region; adding roi.y turns it into an image row.
    int row = tileRow + (roi != null ? roi.y : 0);
    // Requesting row 5 with 2 rows read so far reads rows 2 through 5 and keeps each one.
    while (rowsRead <= row) {
      byte[] bits = new byte[size];
      ((PPMReader) reader).getPixelReader().readRow(bits, reader.getWidth(index), dataInput);
      rows[rowsRead++] = bits;
    }
    // extractRoi cuts the full-width row down to the region's columns.
    return new DecoderTile(new byte[][]{extractRoi(rows[row])}, bitsPerSample, pixelSize, getTileWidth());
  }

  public int getTileHeight() {
    return 1;
  }

  public int getTileWidth() {
    return getImageWidth();
  }
}
