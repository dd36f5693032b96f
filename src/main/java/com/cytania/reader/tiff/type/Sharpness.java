/*
 * Maps sharpness codes 0, 1 and 2 to three shared instances and returns null for any other code.
 */
package com.cytania.reader.tiff.type;

public final class Sharpness {

  public static final Sharpness SHARPNESS_NORMAL = new Sharpness(0x0000); //Normal
  public static final Sharpness SHARPNESS_SOFT = new Sharpness(0x0001); //Soft
  public static final Sharpness SHARPNESS_HARD = new Sharpness(0x0002); //Hard

  /**
   * Holds the code narrowed to short by the constructor, and 0 to 2 fit unchanged.
   */
  public final short value;

  public static Sharpness get(int value) {
    switch (value) {
      case 0x0000:
        return SHARPNESS_NORMAL;
      case 0x0001:
        return SHARPNESS_SOFT;
      case 0x0002:
        return SHARPNESS_HARD;
    }
    return null;
  }

  private Sharpness(int value) {
    this.value = (short) value;
  }

}
