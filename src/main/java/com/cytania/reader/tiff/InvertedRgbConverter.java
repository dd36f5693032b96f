/*
 * Converts four-byte CMYK pixels, with an optional fifth byte as alpha, into ARGB by subtracting C
 * plus K from 255 for each color. When invert is set, readInt49_cmyk instead packs the inverted C,
 * M, Y and K bytes as they are.
 */
package com.cytania.reader.tiff;

class InvertedRgbConverter extends RgbChannelConverter {
  /**
   * Read once, when the instance is built.
   */
  boolean invert = PixelConverterFactory.initialized;

  public InvertedRgbConverter(int bpp, int byteOrder) {
    super(bpp, byteOrder);
  }

  public int[] convert(int[] pixels, int destOffset, byte[] tmp, int width) {
    boolean skip = IFDEntryMeta.SKIP;
    if (invert) {
      for (int i = 0; i < width; i++)
        pixels[i] = readInt49_cmyk(tmp, destOffset + i * bpp);
      if (!skip)
        return pixels;
    }
    for (int i = 0; i < width; i++)
      pixels[i] = readInt49(tmp, destOffset + i * bpp);
    return pixels;
  }

  protected int readInt49(byte[] tmp, int off) {
    int alpha = 0xff;
    if (bpp == 5) {
      // Alpha is read only at exactly 5 bytes per pixel.
      alpha = tmp[off + 4] & 0xff;
    }
    int r = tmp[off] & 0xff;
    int g = tmp[off + 1] & 0xff;
    int b = tmp[off + 2] & 0xff;
    int k = tmp[off + 3] & 0xff;
    r += k;
    g += k;
    b += k;
    // For example C 10 and K 20 give red 255 - 30 = 225.
    r = 255 - r;
    g = 255 - g;
    b = 255 - b;
    r = (r > 255 ? 255 : (r < 0) ? 0 : r);
    g = (g > 255 ? 255 : (g < 0) ? 0 : g);
    b = (b > 255 ? 255 : (b < 0) ? 0 : b);
    int pixel = (alpha & 0xff) << 24 | (r << 16) + (g << 8) + b;
    return pixel;
  }

  protected int readInt49_cmyk(byte[] tmp, int off) {
    // Each byte is inverted, and K fills the top byte that would otherwise hold alpha.
    int c = 255 - (tmp[off] & 0xff);
    int m = 255 - (tmp[off + 1] & 0xff);
    int y = 255 - (tmp[off + 2] & 0xff);
    int k = 255 - (tmp[off + 3] & 0xff);
    return k << 24 | ((c << 16) + (m << 8) + y);
  }
}
