/*
 * Maps metering codes 0 through 6 and 255 to eight shared MeteringMode instances, and get returns
 * null for anything else. Each code has one instance, so results can be compared with ==.
 */
package com.cytania.reader.tiff.type;

public final class MeteringMode {

  public static final MeteringMode MM_UNKNOWN = new MeteringMode(0);//Unknown
  public static final MeteringMode MM_AVERAGE = new MeteringMode(1); //Average
  public static final MeteringMode MM_CW_AVERAGE = new MeteringMode(2);//CenterWeightedAverage
  public static final MeteringMode MM_SPOT = new MeteringMode(3);//Spot
  public static final MeteringMode MM_MULTI_SPOT = new MeteringMode(4); //MultiSpot
  public static final MeteringMode MM_PATTERN = new MeteringMode(5); //Pattern
  public static final MeteringMode MM_PARTIAL = new MeteringMode(6); //Partial
  public static final MeteringMode MM_OTHER = new MeteringMode(255);//Other

  /**
   * All codes fit in a short, so the cast in the constructor keeps 255 as 255.
   */
  public final short value;

  public static MeteringMode get(int value) {
    switch (value) {
      case 0:
        return MM_UNKNOWN;
      case 1:
        return MM_AVERAGE;
      case 2:
        return MM_CW_AVERAGE;
      case 3:
        return MM_SPOT;
      case 4:
        return MM_MULTI_SPOT;
      case 5:
        return MM_PATTERN;
      case 6:
        return MM_PARTIAL;
      case 255:
        return MM_OTHER;
    }
    // Codes 7 to 254 and any negative input reach this null.
    return null;
  }

  private MeteringMode(int value) {
    this.value = (short) value;
  }

}
