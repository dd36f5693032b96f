/*
 * Maps subject distance codes 0 to 3 to four shared instances made once by the private
 * constructor, so the same code always yields the same object.
 */
package com.cytania.reader.tiff.type;

public final class SubjectDistanceRange {

  public static final SubjectDistanceRange UNKNOWN = new SubjectDistanceRange(0x0000); //Unknown
  public static final SubjectDistanceRange MACRO = new SubjectDistanceRange(0x0001); //Macro
  public static final SubjectDistanceRange CLOSE_VIEW = new SubjectDistanceRange(0x0002); //Close view
  public static final SubjectDistanceRange DISTANT_VIEW = new SubjectDistanceRange(0x0003); //Distant view

  public final short value;

  public static SubjectDistanceRange get(int value) {
    switch (value) {
      case 0x0000:
        return UNKNOWN;
      case 0x0001:
        return MACRO;
      case 0x0002:
        return CLOSE_VIEW;
      case 0x0003:
        return DISTANT_VIEW;
    }
    // Reached for any code above 3 or below 0.
    return null;
  }

  private SubjectDistanceRange(int value) {
    this.value = (short) value;
  }
}
