/*
 * Maps the chars '2' and '3' to two shared instances and returns null for any other char.
 */
package com.cytania.reader.tiff.type;

public final class MeasureMode {

  public static final MeasureMode M_2D = new MeasureMode('2');
  public static final MeasureMode M_3D = new MeasureMode('3');

  /**
   * Holds the character code, so M_2D stores 50, not the number 2.
   */
  public final byte value;

  public static MeasureMode get(char value) {
    switch (value) {
      case '2':
        return M_2D;
      case '3':
        return M_3D;
    }
    return null;
  }

  private MeasureMode(char value) {
    this.value = (byte) value;
  }
}
