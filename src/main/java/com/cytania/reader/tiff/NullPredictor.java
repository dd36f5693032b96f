/*
 * Pass-through predictor: filterRow leaves every row unchanged.
 */
package com.cytania.reader.tiff;

class NullPredictor extends Predictor {
  public void filterRow(byte[] row, int offset, int len) {
    // do nothing
  }
}
