/*
 * Converts rows of 16-bit-per-sample RGB pixels into packed ARGB ints, or pulls out one channel,
 * keeping the high byte of each sample for 8-bit output. Each pixel takes bpp bytes in tmp, and
 * byteOrder decides whether that high byte comes first or second in each sample.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

class BaseConverter extends AbstractPixelConverter {
  /**
   * 0x4d4d selects big-endian (MM) sample layout; any other value is read as little-endian (II).
   */
  protected int byteOrder;
  /**
   * Bytes per pixel, used as the stride between pixels in tmp, for example 6 for three 16-bit
   * samples.
   */
  protected int bpp;

  public BaseConverter(int bpp, int byteOrder) {
    this.bpp = bpp;
    this.byteOrder = byteOrder;
  }

  protected long getOriginalChannel() {
    return 7L;
  }

  protected ColorModel createColorModel() {
    return ColorModel.getRGBdefault();
  }

  public int[] convert(int[] pixels, int offset, byte[] tmp, int numPixels) {
    for (int i = 0; i < numPixels; i++) {
      // Start of pixel i, for example offset 0, bpp 6, i 2 gives byte 12.
      int off = offset + i * bpp;
      int a = 0xff;
      // Alpha is read only when a pixel has at least four 16-bit samples and extra samples are
      // declared; bytes 6 and 7 are the fourth sample, so an MM pixel at 12 takes byte 18.
      if (bpp >= 8 && extraSamples > 0) {
        a = tmp[off + (byteOrder == 0x4d4d ? 6 : 7)] & 0xff;
      }
      // high byte of each 16 bit sample: second in II files, first in MM files
      int hi = byteOrder == 0x4d4d ? 0 : 1;
      int r = tmp[off + hi] & 0xff;
      int g = tmp[off + 2 + hi] & 0xff;
      int b = tmp[off + 4 + hi] & 0xff;
      int pixel = (a & 0xff) << 24 | r << 16 | g << 8 | b;
      pixels[i] = pixel;
    }
    return pixels;
  }

  public byte[] getChannel(byte[] data, int destOffset, byte[] tmp, int width, long channel) {
    int ch = channelToIndex(channel);
    for (int i = 0; i < width; i++) {
      int off = destOffset + i * bpp;
      // ch * 2 moves to the channel's 16-bit sample, and only its high byte is kept.
      int p = (tmp[off + ch * 2 + (byteOrder == 0x4d4d ? 0 : 1)] & 0xff);
      data[i] = (byte) p;
    }
    return data;
  }

  public short[] getChannel(short[] data, int destOffset, byte[] tmp, int width, long channel) {
    int ch = channelToIndex(channel);
    int hi = byteOrder == 0x4d4d ? 0 : 1;
    for (int i = 0; i < width; i++) {
      int off = destOffset + i * bpp + ch * 2;
      int s = tmp[off + hi] & 0xff;
      // The low byte is the other byte of the sample, so MM bytes 0x12 0x34 become 0x1234 and the
      // same bytes in II become 0x3412.
      int d = tmp[off + 1 - hi] & 0xff;
      data[i] = (short) ((s << 8) + d);
    }
    return data;
  }

  /**
   * Byte output is not supported here; every call ends in InternalError.
   */
  public byte[] convert(byte[] res, int off, byte[] tmp, int length) {
    throw new InternalError();
  }

  public ColorModel getColorModel() {
    return ColorModel.getRGBdefault();
  }
}
