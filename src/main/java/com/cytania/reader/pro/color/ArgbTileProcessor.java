/*
 * Expands three-channel colour rows to four channels with a fully opaque alpha, for 8-bit and
 * 16-bit samples alike.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

class ArgbTileProcessor extends ColorConverter {

  public ArgbTileProcessor(TileInfo info) {
    super(info);
  }

  /**
   * Fills info.data, which ColorConverter has already sized; only input channels 0 to 2 are read.
   */
  protected void convert(byte[][] in, TileInfo info) {
    if (info.planar) {
      byte[][] data = info.data;
      for (int x = 0; x < source.width; x++) {
        int r = in[0][x] & 255;
        int g = in[1][x] & 255;
        int b = in[2][x] & 255;
        data[0][x] = (byte) r;
        data[1][x] = (byte) g;
        data[2][x] = (byte) b;
        // Planar output puts alpha last, in plane 3.
        data[3][x] = (byte) 255;
      }
    } else {
      int pos = 0;
      byte data[] = info.data[0];
      for (int x = 0; x < source.width; x++) {
        int r = in[0][x] & 255;
        int g = in[1][x] & 255;
        int b = in[2][x] & 255;
        // Interleaved output puts alpha first: r=10, g=20, b=30 gives the bytes 255, 10, 20, 30.
        data[pos++] = (byte) 255;
        data[pos++] = (byte) r;
        data[pos++] = (byte) g;
        data[pos++] = (byte) b;
      }
    }
  }

  /**
   * Returns new arrays instead of filling info.data; a single returned array tells ColorConverter
   * the samples are already interleaved.
   */
  protected short[][] convert(short[][] in, TileInfo info) {
    if (info.planar) {
      short[][] data = new short[4][source.width];
      for (int x = 0; x < source.width; x++) {
        int r = in[0][x] & 0xFFFF;
        int g = in[1][x] & 0xFFFF;
        int b = in[2][x] & 0xFFFF;
        data[0][x] = (short) r;
        data[1][x] = (short) g;
        data[2][x] = (short) b;
        data[3][x] = (short) 0xFFFF;
      }
      return data;
    } else {
      short[] data = new short[source.width * 4];
      int pos = 0;
      for (int x = 0; x < source.width; x++) {
        int r = in[0][x] & 0xFFFF;
        int g = in[1][x] & 0xFFFF;
        int b = in[2][x] & 0xFFFF;
        data[pos++] = (short) 0xFFFF;
        data[pos++] = (short) r;
        data[pos++] = (short) g;
        data[pos++] = (short) b;
      }
      return new short[][]{data};
    }
  }
}
