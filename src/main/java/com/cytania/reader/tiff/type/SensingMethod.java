/*
 * Maps sensing-method codes to seven shared SensingMethod instances, and get returns null for any
 * code it does not list. Each instance is made once by the private constructor, so results can be
 * compared with ==.
 */
package com.cytania.reader.tiff.type;

public final class SensingMethod {

  public static final SensingMethod SM_UNDEFINED = new SensingMethod(1); // Not defined
  public static final SensingMethod SM_ONE_CHIP_COLOR_AREA = new SensingMethod(2); // One-chip color area sensor
  public static final SensingMethod SM_TWO_CHIP_COLOR_AREA = new SensingMethod(3); // Two-chip color area sensor
  public static final SensingMethod SM_THREE_CHIP_COLOR_AREA = new SensingMethod(4); // Three-chip color area sensor
  public static final SensingMethod SM_COLOR_SEQUENTIAL_AREA = new SensingMethod(5); // Color sequential area sensor
  public static final SensingMethod SM_TRILINEAR = new SensingMethod(7); // Trilinear sensor
  public static final SensingMethod SM_COLOR_SEQUENTIAL_LINEAR = new SensingMethod(8); // Color sequential linear sensor

  /**
   * Stored as short after the constructor's cast, and the listed codes 1 to 8 fit without change.
   */
  public final short value;

  /**
   * The cases skip 6, so get(6) returns null just as 0, 9 or a negative code does.
   */
  public static SensingMethod get(int value) {
    switch (value) {
      case 1:
        return SM_UNDEFINED;
      case 2:
        return SM_ONE_CHIP_COLOR_AREA;
      case 3:
        return SM_TWO_CHIP_COLOR_AREA;
      case 4:
        return SM_THREE_CHIP_COLOR_AREA;
      case 5:
        return SM_COLOR_SEQUENTIAL_AREA;
      case 7:
        return SM_TRILINEAR;
      case 8:
        return SM_COLOR_SEQUENTIAL_LINEAR;
    }
    return null;
  }

  private SensingMethod(int value) {
    this.value = (short) value;
  }

}
