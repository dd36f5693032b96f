/*
 * Maps codes 2 and 3 to the INCHES and CENTIMETERS instances; get returns null for every other
 * code, including 1.
 */
package com.cytania.reader.tiff.type;

public final class ResolutionUnit {

  public static final ResolutionUnit INCHES = new ResolutionUnit(0x0002);
  public static final ResolutionUnit CENTIMETERS = new ResolutionUnit(0x0003);

  public final short value;

  public static ResolutionUnit get(int value) {
    switch (value) {
      case 0x0002:
        return INCHES;
      case 0x0003:
        return CENTIMETERS;
    }
    return null;
  }

  private ResolutionUnit(int value) {
    this.value = (short) value;
  }
}
