/*
 * Turns one-byte grayscale samples into opaque gray ARGB pixels after range scaling, inverting
 * each sample before scaling when mode is 0.
 */
package com.cytania.reader.tiff;

class GrayscaleConverter extends ScaledRgbConverter {
  int mode;

  public GrayscaleConverter(int bpp, int byteOrder, int mode, int valueRange) {
    super(bpp, byteOrder, valueRange);
    this.mode = mode;
  }

  public int[] convert(int[] pixels, int destOffset, byte[] tmp, int width) {
    boolean skip = IFDEntryMeta.SKIP;
    if (mode != 0) {
      for (int i = 0; i < width; i++) {
        int r = scaleValue(tmp[destOffset + i] & 0xff);
        // The scaled value fills the red, green and blue bytes, so 0x80 becomes 0xff808080.
        int pixel = 0xff000000 | (r + (r << 8) + (r << 16));
        pixels[i] = pixel;
      }
      if (!skip)
        return pixels;
    }
    for (int i = 0; i < width; i++) {
      // 255 minus the sample inverts it before scaling, so 0 comes out as the brightest gray.
      int r = scaleValue(255 - (tmp[destOffset + i] & 0xff));
      int pixel = 0xff000000 | (r + (r << 8) + (r << 16));
      pixels[i] = pixel;
    }
    return pixels;
  }

  public byte[] getChannel(byte[] data, int destOffset, byte[] tmp, int width, long channel) {
    int ch = channelToIndex(channel);
    for (int i = 0; i < width; i++) {
      // Channel ch is byte ch of the pixel; with bpp 2 and ch 1, pixel 3 reads byte destOffset +
      // 7.
      int p = scaleValue(tmp[destOffset + i * bpp + ch] & 0xff);
      data[i] = (byte) p;
    }
    return data;
  }
}
