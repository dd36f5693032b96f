/*
 * Recognizes only code 1 and returns its single shared instance; get returns null for every other
 * value.
 */
package com.cytania.reader.tiff.type;

public final class SceneType {

  public static final SceneType ST_DIRECTLY_PHOTOGRAPHED_IMAGE = new SceneType(1);

  public final byte value;

  public static SceneType get(int value) {
    switch (value) {
      case 1:
        return ST_DIRECTLY_PHOTOGRAPHED_IMAGE;
    }
    return null;
  }

  private SceneType(int value) {
    this.value = (byte) value;
  }

}
