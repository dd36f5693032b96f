/*
 * Undoes horizontal differencing in decoded rows, one row at a time; getPredictor picks the
 * implementation from the bits per sample.
 */
package com.cytania.reader.tiff;

abstract class Predictor {
  public void filterRow(byte[] row) {
    filterRow(row, 0, row.length);
  }

  public abstract void filterRow(byte[] row, int offset, int len);

  /**
   * @param byteOrder the byte order of 16-bit samples
   */
  public static Predictor getPredictor(int imageWidth, int bitsPerSample, int byteOrder) {
    if (bitsPerSample == 8)
      return new Predictor8(imageWidth);
    else if (bitsPerSample == 16)
      return new Predictor16(imageWidth, byteOrder);
    // Any depth other than 8 or 16 gets the shared no-op predictor.
    return NULL_PREDICTOR;
  }

  public static NullPredictor NULL_PREDICTOR = new NullPredictor();
}
