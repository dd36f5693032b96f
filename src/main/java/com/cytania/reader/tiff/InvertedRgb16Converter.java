/*
 * Converts CMYK pixels of 16-bit samples into ARGB using the high byte of each sample, with an
 * optional fifth sample as alpha. It also pulls out single channels as bytes or shorts.
 */
package com.cytania.reader.tiff;

class InvertedRgb16Converter extends InvertedRgbConverter {
  public InvertedRgb16Converter(int bpp, int byteOrder) {
    super(bpp, byteOrder);
  }

  protected int readInt49(byte[] tmp, int off) {
    // the offsets below are those of the high bytes in II files; in MM files they come first
    off -= byteOrder == 0x4d4d ? 1 : 0;
    // After the shift, off + 1 is each sample's high byte in both orders: an MM pixel at 10 starts
    // at 9, so off + 1 reads byte 10.
    int alpha = 0xff;
    if (bpp > 8) {
      // Alpha is taken only when a pixel has more than four 16-bit samples, from the fifth
      // sample's high byte.
      alpha = tmp[off + 9] & 0xff;
    }
    int r = tmp[off + 1] & 0xff;
    int g = tmp[off + 3] & 0xff;
    int b = tmp[off + 5] & 0xff;
    int k = tmp[off + 7] & 0xff;
    r += k;
    g += k;
    b += k;
    // Only the lower clamp can apply, since the sums are never negative; C 200 plus K 100 gives
    // 255 - 300 = -45, clamped to 0.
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
    // These odd offsets are not shifted for byte order, unlike readInt49; K goes into the top
    // byte, then C, M and Y.
    int c = tmp[off + 1] & 0xff;
    int m = tmp[off + 3] & 0xff;
    int y = tmp[off + 5] & 0xff;
    int k = tmp[off + 7] & 0xff;
    return k << 24 | ((c << 16) + (m << 8) + y);
  }

  public byte[] getChannel(byte[] data, int destOffset, byte[] tmp, int width, long channel) {
    int ch = channelToIndex(channel);
    for (int i = 0; i < width; i++) {
      // Copies the channel's high byte as it is, with no scaling.
      data[i] = tmp[destOffset + i * bpp + ch * 2 + (byteOrder == 0x4d4d ? 0 : 1)];
    }
    return data;
  }

  public short[] getChannel(short[] data, int destOffset, byte[] tmp, int width, long channel) {
    int ch = channelToIndex(channel);
    for (int i = 0; i < width; i++) {
      int off = destOffset + i * bpp + ch * 2;
      // The second byte of the sample is used as the high byte whatever byteOrder says.
      int s = tmp[off + 1] & 0xff;
      int d = tmp[off] & 0xff;
      data[i] = (short) ((s << 8) + d);
    }
    return data;
  }
}
