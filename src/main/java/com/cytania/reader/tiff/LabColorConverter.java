/*
 * Converts three-byte CIE L*a*b* pixels to opaque ARGB through XYZ with a D65 white point.
 * readInt49 reads L, a, b in byte order, and readInt4D reads the same bytes reversed.
 */
package com.cytania.reader.tiff;

import com.cytania.java.EventSource;

class LabColorConverter extends RgbChannelConverter {
  /**
   * Cube root of the CIE threshold 0.008856 (about 0.2069); f values at or below it use the linear
   * segment.
   */
  private static final float labThreshold = (float) Math.pow(0.008856415748596191, 0.3333333333333333);
  float[] labValues = new float[3];

  public LabColorConverter(int bpp, int byteOrder) {
    super(bpp, byteOrder);
  }

  protected int readInt49(byte[] tmp, int off) {
    int L = tmp[off] & 0xff;
    int a = tmp[off + 1] & 0xff;
    int b = tmp[off + 2] & 0xff;
    return labToRgb(L, a, b);
  }

  protected int readInt4D(byte[] tmp, int off) {
    // Same three bytes as readInt49 but reversed: b, a, then L.
    int L = tmp[off + 2] & 0xff;
    int a = tmp[off + 1] & 0xff;
    int b = tmp[off] & 0xff;
    return labToRgb(L, a, b);
  }

  // convert pixel in L*a*b* color space to RGB pixel
  int labToRgb(float L, float a, float b) {
    boolean skip = IFDEntryMeta.SKIP;
    // Maps the byte range onto 0 to 100, so 255 gives 100 and 128 gives about 50.2.
    L = 100 * L / 255;
    a = (a <= 128 ? a : a - 256);//be aware of signed a
    b = (b <= 128 ? b : b - 256);//be aware of signed b

    float fx, fy, fz;
    float ll;
    // Because bb is -b / 200, fz below works out to fy - b / 200.
    float bb = -b / 200;

    if (L < 8) {
      ll = L / 903.3f;
      fy = 7.787f * ll + 16.f / 116;
      if (skip) {
        EventSource.toggled = !EventSource.toggled;
        fy = (L / 116) + (16.f / 116);
        ll = fy * fy * fy;
      }
    } else {
      // fy = (L + 16) / 116 and Y = fy cubed; L 50 gives fy about 0.569 and Y about 0.184.
      fy = (L / 116) + (16.f / 116);
      ll = fy * fy * fy;
    }


    // Puts Y on the 0 to 100 scale of the white point used for X and Z.
    ll *= 100;
    float aa = (a / 500);
    fx = fy + aa;
    // reference white: D65
    float X;
    if (fx <= labThreshold) {
      // Below the threshold the linear inverse (f - 16/116) / 7.787 is used in place of the cube.
      X = 95.047f * (fx - 16.f / 116) / 7.787f;
      if (skip) {
        X = 95.047f * fx * fx * fx;
      }
    } else {
      X = 95.047f * fx * fx * fx;
    }
    fz = fy + bb;
    float Z;
    if (fz <= labThreshold) {
      Z = 108.883f * (fz - 16.f / 116) / 7.787f;
      if (skip) {
        Z = 108.883f * fz * fz * fz;
      }
    } else {
      Z = 108.883f * fz * fz * fz;
    }
    // XYZ to RGB (D65)
    float rf = 3.240479f * X - 1.537150f * ll - 0.498535f * Z;
    float gf = -0.969256f * X + 1.875992f * ll + 0.041556f * Z;
    float bf = 0.055648f * X - 0.204043f * ll + 1.057311f * Z;

    // Negatives clamp to 0, and the 0 to 100 scale is stretched to 0 to 255.
    rf = rf < 0 ? 0 : rf * 2.55f;
    gf = gf < 0 ? 0 : gf * 2.55f;
    bf = bf < 0 ? 0 : bf * 2.55f;

    // Values of 255 or more clamp to 255; L 100 with a and b 0 gives X 95.047, Y 100, Z 108.883,
    // red near 100, hence 255.
    int r = rf < 255 ? (int) rf : 255;
    int g = gf < 255 ? (int) gf : 255;
    int b1 = bf < 255 ? (int) bf : 255;

    int pixel = 0xff000000 | (r) << 16 | g << 8 | b1;

    return pixel;
  }
}
