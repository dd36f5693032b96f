/*
 * Maps code 1 to CENTERED and code 2 to CO_SITED with one shared instance per code, and returns
 * null for 0 and every other value.
 */
package com.cytania.reader.tiff.type;

public final class YCbCrPositioning {

  public static final YCbCrPositioning CENTERED = new YCbCrPositioning(0x0001);
  public static final YCbCrPositioning CO_SITED = new YCbCrPositioning(0x0002);

  public final short value;

  public static YCbCrPositioning get(int value) {
    switch (value) {
      case 0x0001:
        return CENTERED;
      case 0x0002:
        return CO_SITED;
    }
    return null;
  }

  private YCbCrPositioning(int value) {
    this.value = (short) value;
  }

}
