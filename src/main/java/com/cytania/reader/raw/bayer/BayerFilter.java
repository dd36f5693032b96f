/*
 * Base for filters that take raw single-channel sensor rows and emit packed ARGB rows. Each
 * incoming row is pushed into a RowPipeline. When the subclass's processNextRow fills an output
 * row, the pipeline posts an event, and ProcessActionListener calls processAction. That call pops
 * the row, maps each channel through a square-root table in convertToRgb, and passes the row on at
 * outputRowCounter. setDimensions must run before any setPixels, because it builds the pipeline
 * they push into.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.reader.FilteredImageProducerAdapter;
import com.cytania.reader.ImageInfo;

import java.awt.image.ColorModel;

public abstract class BayerFilter extends FilteredImageProducerAdapter {
  public static final int R = 0;
  public static final int G = 1;
  public static final int B = 2;
  int width;
  int height;
  int inputRows;
  int outputRows;
  int[] outputRow;
  int tableBits;
  int tableScale = 1;
  float[] sqrtTable;
  RowPipeline p;
  int inputRowCounter;
  int outputRowCounter;

  protected BayerFilter(ImageInfo imageInfo, int inputRows, int outputRows, int sqrtTableBits) {
    super(imageInfo);
    tableBits = sqrtTableBits;
    sqrtTable = new float[1 << tableBits];
    // Worked example for 12 table bits: 4096 entries and scale 16, so entry 4095 holds sqrt(65520)
    // ≈ 255.97, which casts to 255.
    tableScale = sqrtTable.length >> 8;
    for (int i = 0; i < sqrtTable.length; i++)
      sqrtTable[i] = (float) Math.sqrt(i * tableScale);

    this.inputRows = inputRows;
    this.outputRows = outputRows;
    // the first row put out is the middle one of the first input rows
    outputRowCounter = inputRows / 2;
  }

  public void setColorModel(ColorModel cm) {
    // Output pixels are always packed ARGB ints, whatever model the source used.
    super.setColorModel(ColorModel.getRGBdefault());
  }

  protected int getXReduction() {
    return 0;
  }

  protected int getYReduction() {
    return 0;
  }

  public void setDimensions(int newWidth, int newHeight) {
    super.setDimensions(newWidth, newHeight);
    setDimensionsImpl(newWidth, newHeight);
    createPipeline(newWidth);
  }

  protected void createPipeline(int newWidth) {
    p = new BayerRowPipeline(this, new RowLayout(newWidth, inputRows, 1), new RowLayout(newWidth, outputRows, 3));
    p.addEventListener(new ProcessActionListener(this));
  }

  protected void processAction() {
    char[][] data = p.popRow();
    convertToRgb(data);
  }

  protected void setDimensionsImpl(int newWidth, int newHeight) {
    this.width = newWidth;
    this.height = newHeight;
    this.outputRow = new int[width];
  }

  /**
   * x and y are ignored because rows are counted as they arrive, so they must come in order from
   * the top, each a full row.
   */
  @Override
  public void setPixels(int x, int y, int w, int h, ColorModel model, int[] buf, int off, int scansize) {
    for (int j = 0; j < h; j++) {
      char[][] data = new char[1][w];
      int start = off + j * scansize;
      for (int i = 0; i < data[0].length; i++) {
        // Only the low 16 bits are kept, read as unsigned samples.
        data[0][i] = (char) (buf[start + i] & 0xFFFF);
      }
      p.pushRow(data);
    }
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] buf, int off, int scansize) {
    for (int j = 0; j < h; j++) {
      char[][] data = new char[1][w];
      int start = off + j * scansize;
      for (int i = 0; i < data[0].length; i++) {
        // Byte samples are read as unsigned 0–255.
        data[0][i] = (char) (buf[start + i] & 0xFF);
      }
      p.pushRow(data);
    }
  }

  protected abstract boolean processNextRow(int nextRowToProcess);

  void convertToRgb(char[][] channels) {
    for (int i = 0; i < outputRow.length; i++) {
      // Sample values beyond the table are clamped to its last entry.
      int b = (int) sqrtTable[Math.min(channels[B][i], sqrtTable.length - 1)];
      int g = (int) sqrtTable[Math.min(channels[G][i], sqrtTable.length - 1)];
      int r = (int) sqrtTable[Math.min(channels[R][i], sqrtTable.length - 1)];
      outputRow[i] = (b << 16) | (g << 8) | r | 0xFF000000;
    }
    // outputRowCounter starts at inputRows/2, so each row is written at the middle position of its
    // input window.
    setPixelsImpl(0, outputRowCounter++, outputRow.length, 1, ColorModel.getRGBdefault(), outputRow, 0, outputRow.length);
  }

  protected void setPixelsImpl(int x, int y, int w, int h, ColorModel cm, int[] pix, int off, int scansize) {
    super.setPixels(x, y, w, h, cm, pix, off, scansize);
  }

}
