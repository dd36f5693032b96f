/*
 * Maps scene capture codes 0 to 3 to four shared instances and returns null for any other value.
 */
package com.cytania.reader.tiff.type;

public final class SceneCaptureType {

  public static final SceneCaptureType STANDARD = new SceneCaptureType(0); //Standard
  public static final SceneCaptureType LANDSCAPE = new SceneCaptureType(1);//Landscape
  public static final SceneCaptureType PORTRAIT = new SceneCaptureType(2);//Portrait
  public static final SceneCaptureType NIGHT_SCENE = new SceneCaptureType(3);//NightScene

  /**
   * The constructor narrows the int to short, and all four codes fit, so no value changes.
   */
  public final short value;

  public static SceneCaptureType get(int value) {
    switch (value) {
      case 0:
        return STANDARD;
      case 1:
        return LANDSCAPE;
      case 2:
        return PORTRAIT;
      case 3:
        return NIGHT_SCENE;
    }
    return null;
  }

  private SceneCaptureType(int value) {
    this.value = (short) value;
  }

}
