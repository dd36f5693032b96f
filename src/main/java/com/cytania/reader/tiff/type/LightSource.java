/*
 * Maps an integer light-source code to one of eleven shared LightSource instances through get,
 * which returns null for any code not in its table. The constructor is private and only the static
 * fields call it, so each code has exactly one instance and callers can compare results with ==.
 */
package com.cytania.reader.tiff.type;

public final class LightSource {

  public static final LightSource LS_UNKNOWN = new LightSource(0x0000); // Unknown
  public static final LightSource LS_DAYLIGHT = new LightSource(0x0001); // Daylight
  public static final LightSource LS_FLUORESCENT = new LightSource(0x0002); // Fluorescent
  public static final LightSource LS_TUNGSTEN = new LightSource(0x0003); // Tungsten(incandescent light)
  public static final LightSource LS_STANDARD_LIGHT_A = new LightSource(0x0011); // Standard light A
  public static final LightSource LS_STANDARD_LIGHT_B = new LightSource(0x0012); // Standard light B
  public static final LightSource LS_STANDARD_LIGHT_C = new LightSource(0x0013); // Standard light C
  public static final LightSource LS_D55 = new LightSource(0x0014); // D55
  public static final LightSource LS_D65 = new LightSource(0x0015); // D65
  public static final LightSource LS_D75 = new LightSource(0x0016); // D75
  public static final LightSource LS_OTHER = new LightSource(0x00ff); // Other

  /**
   * Codes run from 0x00 to 0xff, so narrowing to short keeps each value exact, and 0x00ff is
   * stored as 255 rather than as a negative number.
   */
  public final short value;

  public static LightSource get(int value) {
    switch (value) {
      case 0x0000:
        return LS_UNKNOWN;
      case 0x0001:
        return LS_DAYLIGHT;
      case 0x0002:
        return LS_FLUORESCENT;
      case 0x0003:
        return LS_TUNGSTEN;
      case 0x0011:
        return LS_STANDARD_LIGHT_A;
      case 0x0012:
        return LS_STANDARD_LIGHT_B;
      case 0x0013:
        return LS_STANDARD_LIGHT_C;
      case 0x0014:
        return LS_D55;
      case 0x0015:
        return LS_D65;
      case 0x0016:
        return LS_D75;
      case 0x00ff:
        return LS_OTHER;
    }
    // Codes such as 0x04 through 0x10 match no case and end here.
    return null;
  }

  private LightSource(int value) {
    this.value = (short) value;
  }
}
