package com.cytania.reader.tiff;

abstract class Predictor {
  public void filterRow(byte[] row) {
    filterRow(row, 0, row.length);
  }

  public abstract void filterRow(byte[] row, int offset, int len);

  public static Predictor getPredictor(int imageWidth, int bitsPerSample) {
    if (bitsPerSample == 8)
      return new Predictor8(imageWidth);
    else if (bitsPerSample == 16)
      return new Predictor16(imageWidth);
    return NULL_PREDICTOR;
  }

  public static NullPredictor NULL_PREDICTOR = new NullPredictor();
}
