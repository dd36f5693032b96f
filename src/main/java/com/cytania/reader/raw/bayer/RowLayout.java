package com.cytania.reader.raw.bayer;

/**
 * The shape of the rows a pipeline keeps: how many rows, of how many channels, each width samples long.
 */
class RowLayout {
  int width;
  int rows;
  int channels;

  /**
   * Sizes only: a full set holds rows * channels * width samples, e.g. 3 * 3 * 100 = 900.
   */
  RowLayout(int width, int rows, int channels) {
    this.width = width;
    this.rows = rows;
    this.channels = channels;
  }
}
