/*
 * Turns palette index bytes into opaque ARGB pixels by looking each index up in a ColorPalette.
 */
package com.cytania.reader.eps;

class PaletteConverter implements PixelConverter2
{
  ColorPalette palette;

  public PaletteConverter(ColorPalette palette)
  {
    this.palette = palette;
  }

  @Override
  public int[] convert(int[] out, int off, Object[] data, int length)
  {
    byte[] d = (byte[]) data[0];
    for (int i = 0; i < length; i++)
    {
      // Masking gives 0..255, so byte 0xFF looks up entry 255, not -1; out is filled from 0 while
      // input starts at off.
      int c = d[off + i] & 0xFF;
      out[i] = 0xFF000000 | palette.getColor(c);
    }
    return out;
  }
}
