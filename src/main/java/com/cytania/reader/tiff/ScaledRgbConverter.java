/*
 * Converts three-byte RGB or four-byte RGBA pixels into ARGB, rescaling each sample from 0 to
 * sourceMax onto 0 to outMax when the two ranges differ.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

class ScaledRgbConverter extends RgbChannelConverter {
  int sourceMax;
  int outMax;
  float scale;
  boolean needsScaling;

  public ScaledRgbConverter(int bpp, int byteOrder, int sourceMax) {
    super(bpp, byteOrder);
    this.sourceMax = sourceMax;
    // 2^(8 * ceil(bpp / 4)) - 1: bpp 3 or 4 gives 255, and bpp 5 to 8 gives 65535.
    outMax = ((1 << (8 * ((bpp + 3) / 4))) - 1);
    // For example sourceMax 15 and outMax 255 give scale 17.
    scale = outMax / (float) sourceMax;
    needsScaling = sourceMax != outMax;
  }

  int scaleValue(int value) {
    // Truncates toward zero and then clamps to 0..outMax, so 10 at scale 17 gives 170.
    int res = (int) (value * scale);
    if (res < 0) res = 0;
    if (res > outMax) res = outMax;
    return res;
  }

  protected int readInt49(byte[] tmp, int off) {
    // Only bpp 3 is read as opaque RGB; any other bpp reads a fourth byte as alpha.
    if (bpp == 3) return readScaledRgb(tmp, off);
    return readInt494(tmp, off);
  }

  private int readScaledRgb(byte[] tmp, int off) {
    if (needsScaling) {
      int r = scaleValue(tmp[off] & 0xff);
      int g = scaleValue(tmp[off + 1] & 0xff);
      int b = scaleValue(tmp[off + 2] & 0xff);
      return 0xff000000 | r << 16 | g << 8 | b;

    } else {
      int r = tmp[off] & 0xff;
      int g = tmp[off + 1] & 0xff;
      int b = tmp[off + 2] & 0xff;
      return 0xff000000 | r << 16 | g << 8 | b;
    }
  }

  protected int readInt494(byte[] tmp, int off) {
    if (needsScaling) {
      int r = scaleValue(tmp[off] & 0xff);
      // Alpha is scaled like the color samples.
      int a = scaleValue(tmp[off + 3] & 0xff);
      int g = scaleValue(tmp[off + 1] & 0xff);
      int b = scaleValue(tmp[off + 2] & 0xff);
      return a << 24 | r << 16 | g << 8 | b;

    } else {
      int r = tmp[off] & 0xff;
      int a = tmp[off + 3] & 0xff;
      int g = tmp[off + 1] & 0xff;
      int b = tmp[off + 2] & 0xff;
      return a << 24 | r << 16 | g << 8 | b;
    }
  }

  public ColorModel getColorModel() {
    return ColorModel.getRGBdefault();
  }
}
