/*
 * Maps saturation codes 0, 1 and 2 to three shared instances, so callers can compare results with
 * ==. get returns null for any other code, including negative values.
 */
package com.cytania.reader.tiff.type;

public final class Saturation {

  public static final Saturation SATURATION_NORMAL = new Saturation(0x0000); // Normal
  public static final Saturation SATURATION_LOW = new Saturation(0x0001); // LowSaturation
  public static final Saturation SATURATION_HIGH = new Saturation(0x0002); // HighSaturation

  public final short value;

  public static Saturation get(int value) {
    switch (value) {
      case 0x0000:
        return SATURATION_NORMAL;
      case 0x0001:
        return SATURATION_LOW;
      case 0x0002:
        return SATURATION_HIGH;
    }
    return null;
  }

  private Saturation(int value) {
    this.value = (short) value;
  }
}
