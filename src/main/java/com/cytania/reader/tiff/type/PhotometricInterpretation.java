/*
 * Maps photometric codes to nine shared instances, each created once, so get returns the same
 * object for the same code. It recognizes codes 0 to 6, 8 and 0x8023; 7 and every other value make
 * get return null.
 */
package com.cytania.reader.tiff.type;

public final class PhotometricInterpretation {

  public static final PhotometricInterpretation PI_WHITE_IS_ZERO = new PhotometricInterpretation(0x0000);
  public static final PhotometricInterpretation PI_BLACK_IS_ZERO = new PhotometricInterpretation(0x0001);
  public static final PhotometricInterpretation PI_RGB = new PhotometricInterpretation(0x0002);
  public static final PhotometricInterpretation PI_RGB_PALETTE = new PhotometricInterpretation(0x0003);
  public static final PhotometricInterpretation PI_TRANSPARENCY = new PhotometricInterpretation(0x0004);
  public static final PhotometricInterpretation PI_CMYK = new PhotometricInterpretation(0x0005);
  public static final PhotometricInterpretation PI_YCBCR = new PhotometricInterpretation(0x0006);
  public static final PhotometricInterpretation PI_LAB = new PhotometricInterpretation(0x0008);
  public static final PhotometricInterpretation PI_CFA = new PhotometricInterpretation(0x8023);

  /**
   * Kept as int: 0x8023 is 32803, above the short maximum of 32767, so narrowing it to short would
   * give -32733.
   */
  public final int value;

  public static PhotometricInterpretation get(int value) {
    switch (value) {
      case 0x0000:
        return PI_WHITE_IS_ZERO;
      case 0x0001:
        return PI_BLACK_IS_ZERO;
      case 0x0002:
        return PI_RGB;
      case 0x0003:
        return PI_RGB_PALETTE;
      case 0x0004:
        return PI_TRANSPARENCY;
      case 0x0005:
        return PI_CMYK;
      case 0x0006:
        return PI_YCBCR;
      case 0x0008:
        return PI_LAB;
      case 0x8023:
        return PI_CFA;
    }
    // A negative int such as -32733 also lands here, because the switch compares against 0x8023 as
    // a positive int.
    return null;
  }

  private PhotometricInterpretation(int value) {
    this.value = value;
  }
}
